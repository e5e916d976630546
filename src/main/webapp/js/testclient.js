/*
 * The script of the test client pages. The pages call the REST resources under <context>/rest,
 * read their XML answers and build the page from them. An answer whose root is errorMsgBean (an
 * HTTP 500, or a 200 that asks for something, such as credentials) is an error with title, desc
 * and hint.
 */
var TC = (function () {
    var ctx = document.documentElement.getAttribute('data-ctx') || '';

    function enc(s) { return encodeURIComponent(s == null ? '' : s); }

    /** "a=1&b=2" of the non-empty values of o. */
    function query(o) {
        var p = [];
        for (var k in o) if (o[k] != null && o[k] !== '') p.push(enc(k) + '=' + enc(o[k]));
        return p.join('&');
    }

    function page(path, params) { var q = query(params || {}); return ctx + '/' + path + (q ? '?' + q : ''); }

    /* the element children of e with local name n; the first of them; its text */
    function kids(e, n) {
        var r = [];
        for (var c = e ? e.firstElementChild : null; c; c = c.nextElementSibling) if (c.localName === n) r.push(c);
        return r;
    }
    function kid(e, n) { return kids(e, n)[0] || null; }
    function txt(e, n) { var k = n ? kid(e, n) : e; return k ? k.textContent : ''; }

    /** h('a', {href: .., text: .., onclick: f}, child, ...) builds an element. */
    function h(tag, attrs) {
        var e = document.createElement(tag);
        for (var a in attrs || {}) {
            var v = attrs[a];
            if (a === 'text') e.textContent = v;
            else if (a.slice(0, 2) === 'on') e.addEventListener(a.slice(2), v);
            else if (v != null && v !== false) e.setAttribute(a, v === true ? '' : v);
        }
        for (var i = 2; i < arguments.length; i++) add(e, arguments[i]);
        return e;
    }
    function add(e, c) {
        if (c == null) return;
        if (Array.isArray(c)) c.forEach(function (x) { add(e, x); });
        else e.appendChild(typeof c === 'string' ? document.createTextNode(c) : c);
    }
    function clear(e) { while (e.firstChild) e.removeChild(e.firstChild); return e; }
    function $(id) { return document.getElementById(id); }

    /**
     * Calls rest/<path>; body is a string (sent as a url-encoded form), a FormData (multipart)
     * or null. done(err, root) gets the answer's root element, or err {title, desc, hint}.
     */
    function call(method, path, body, done) {
        var x = new XMLHttpRequest();
        x.open(method, ctx + '/rest/' + path);
        x.setRequestHeader('Accept', 'application/xml');
        if (typeof body === 'string') x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
        x.onload = function () {
            var doc = x.responseXML, root;
            if ((!doc || !doc.documentElement) && x.responseText) {
                doc = new DOMParser().parseFromString(x.responseText, 'application/xml');
                if (doc.getElementsByTagName('parsererror').length) doc = null;
            }
            root = doc ? doc.documentElement : null;
            if (root && root.localName === 'errorMsgBean') {
                return done({ title: txt(root, 'title'), desc: txt(root, 'desc'), hint: txt(root, 'hint'), status: x.status });
            }
            if (x.status >= 400 || (!root && x.responseText)) {
                return done({ title: 'Request failed (HTTP ' + x.status + ')',
                    desc: x.status < 400 ? 'Unexpected answer: the session may have ended, reload the page.' : x.statusText });
            }
            done(null, root);
        };
        x.onerror = function () { done({ title: 'Request failed', desc: 'The server cannot be reached.' }); };
        x.send(body == null ? null : body);
    }

    /** The fields of a form, url-encoded (file fields are not sent this way). */
    function formBody(form) {
        var p = [];
        new FormData(form).forEach(function (v, k) { if (typeof v === 'string') p.push(enc(k) + '=' + enc(v)); });
        return p.join('&');
    }

    function errorBox(err) {
        return h('div', { 'class': 'error' }, h('strong', { text: err.title || 'Error' }),
            err.desc ? h('div', { 'class': 'desc', text: err.desc }) : null,
            err.hint ? h('div', { 'class': 'hint', text: err.hint }) : null);
    }
    function showError(box, err) { add(clear(box), errorBox(err)); }
    function note(box, text) { add(clear(box), h('div', { 'class': 'ok', text: text })); }

    /** Message content may come escaped for HTML (&lt; and <br/>); this gives it back as plain text. */
    function plain(s) {
        var t = s.replace(/<br\s*\/?>/gi, '\n');
        if (t.indexOf('<') >= 0 || !/&(lt|gt|amp|quot|nbsp|#\d+);/.test(t)) return s;
        return new DOMParser().parseFromString('<pre>' + t + '</pre>', 'text/html').body.textContent;
    }

    /** A parameter's label, or the last part of its name while the label is only a message key. */
    function plabel(p) {
        var l = txt(p, 'label'), n = txt(p, 'name');
        return l && !/^(feature|setting)\./.test(l) ? l : n.slice(n.lastIndexOf('.') + 1);
    }

    /** Renders a TTestResult: its state, then each result (request, response, error) side by side. */
    function renderResult(box, root) {
        var info = kid(root, 'resultInfo'), ok = txt(info, 'state') === 'true', svc = kid(root, 'service');
        var port = kid(svc, 'port'), op = kid(port, 'operation');
        var row = h('div', { 'class': 'results' });
        add(clear(box), [h('h2', { text: 'Result' }),
            h('p', { 'class': ok ? 'ok' : 'error', text: (ok ? 'Invocation completed' : 'Invocation failed') +
                (svc ? ': ' + txt(svc, 'name') + ' / ' + txt(port, 'name') + ' / ' + txt(op, 'name') : '') +
                ' (invoke id ' + txt(root, 'invokeId') + ')' }), row]);
        kids(info, 'result').forEach(function (r) {
            var col = h('div', { 'class': 'result' }, h('h3', { text: txt(r, 'desc') || txt(r, 'id') }));
            kids(r, 'messages').forEach(function (o) {
                add(col, h('h4', { text: txt(o, 'desc') }));
                kids(o, 'message').forEach(function (m) {
                    add(col, h('div', { 'class': 'small', text: txt(m, 'desc') }));
                    kids(m, 'content').forEach(function (c) { add(col, h('pre', { text: plain(c.textContent) })); });
                });
            });
            add(row, col);
        });
    }

    /* ---------- the WSDL selection page ---------- */
    function selectWsdl() {
        var list = $('previous'), imp = $('importForm'), impMsg = $('importMsg');
        function load() {
            call('GET', 'wsdl/previous', null, function (err, root) {
                if (err) return showError(list, err);
                var items = kids(root, 'Wsdl');
                clear(list);
                if (!items.length) add(list, h('li', { 'class': 'small', text: 'None yet.' }));
                items.forEach(function (w) {
                    var url = txt(w, 'url'), proxy = txt(w, 'useProxy') === 'true';
                    add(list, h('li', null,
                        h('a', { href: page('begin.do', { wsdlUrl: url, use_proxy: proxy ? 'true' : '' }), text: txt(w, 'desc') || url }),
                        proxy ? ' (proxy) ' : ' ',
                        h('button', { type: 'button', text: 'Remove', onclick: function () {
                            call('POST', 'wsdl/previous/remove?' + query({ wsdlUrl: url }), null, function (e2) {
                                if (e2) showError(list, e2); else load();
                            });
                        } })));
                });
            });
        }
        imp.addEventListener('submit', function (ev) {
            ev.preventDefault();
            if (!imp.import_file.value) return showError(impMsg, { title: 'Choose a test case file first.' });
            call('POST', 'action/import', new FormData(imp), function (err, root) {
                if (err) return showError(impMsg, err);
                location.href = page('begin.do', { wsdlUrl: txt(root, 'wsdl'), import_id: txt(root, 'id') });
            });
        });
        load();
    }

    /* ---------- the services page ---------- */
    function showService() {
        var box = $('services'), wsdlUrl = box.getAttribute('data-wsdl'),
            useProxy = box.getAttribute('data-proxy'), importId = box.getAttribute('data-import');
        function load() {
            add(clear(box), h('p', { 'class': 'small', text: 'Loading the WSDL ...' }));
            call('GET', 'wsdl/metadata?' + query({ wsdlUrl: wsdlUrl, use_proxy: useProxy }), null, function (err, root) {
                if (err && err.status === 200) return credentials(err);
                if (err) return showError(box, err);
                clear(box);
                kids(root, 'service').forEach(function (s) {
                    add(box, h('h2', { title: txt(s, 'qName'), text: 'Service ' + txt(s, 'name') }));
                    kids(s, 'port').forEach(function (p) {
                        var tb = h('tbody');
                        add(box, [h('h3', { title: txt(p, 'qName'), text: 'Port ' + txt(p, 'name') }),
                            h('table', null, h('thead', null, h('tr', null, h('th', { text: 'Operation' }),
                                h('th', { text: 'Inputs' }), h('th', { text: 'Output' }))), tb)]);
                        kids(p, 'operation').forEach(function (o) {
                            var out = kid(o, 'output');
                            add(tb, h('tr', null,
                                h('td', null, h('a', { href: page('test.do', { wsdlUrl: wsdlUrl, service: txt(s, 'qName'),
                                    port: txt(p, 'qName'), operation: txt(o, 'name'), use_proxy: useProxy, import_id: importId }),
                                    text: txt(o, 'name') })),
                                h('td', null, kids(o, 'input').map(function (i) { return h('div', { text: inout(i) }); })),
                                h('td', { text: out ? inout(out) : '' })));
                        });
                    });
                });
                if (!box.firstChild) add(box, h('p', { text: 'The WSDL has no services.' }));
            });
        }
        function inout(e) { return txt(e, 'name') + ' : ' + txt(e, 'type'); }
        function credentials(err) {
            var f = h('form', { 'class': 'box' },
                h('p', { text: err.desc || err.title }),
                h('label', null, 'User name ', h('input', { name: 'basicauth_username', required: true })), ' ',
                h('label', null, 'Password ', h('input', { type: 'password', name: 'basicauth_password' })), ' ',
                h('input', { type: 'hidden', name: 'wsdlUrl', value: wsdlUrl }),
                h('button', { text: 'Open' }), h('div'));
            f.addEventListener('submit', function (ev) {
                ev.preventDefault();
                call('POST', 'wsdl/credentials', formBody(f), function (e2) {
                    if (e2) showError(f.lastChild, e2); else load();
                });
            });
            add(clear(box), f);
        }
        load();
    }

    /* ---------- the test page ---------- */

    /** An input or select for a TParameter of the given type, named by the parameter. */
    function field(p) {
        var name = txt(p, 'name'), type = txt(p, 'type'), val = txt(p, 'defaultValue'), pairs = kids(p, 'valuePair');
        if (type === 'select' || pairs.length) {
            return h('select', { name: name }, pairs.map(function (vp) {
                var v = txt(vp, 'value');
                return h('option', { value: v, selected: v === val, text: v });
            }));
        }
        return h('input', { name: name, value: val, size: 40, type: type === 'password' ? 'password' : 'text',
            placeholder: type === 'file' ? 'file path on the server' : null });
    }

    /** Input parameters as fields; a complex one as a fieldset of its nested parameters. */
    function params(list) {
        return list.map(function (p) {
            var nested = kid(p, 'nestedParams'), lb = plabel(p);
            if (nested) {
                return h('fieldset', null, h('legend', { text: lb + (txt(p, 'type') ? ' (' + txt(p, 'type') + ')' : '') }),
                    params(kids(nested, 'parameter')));
            }
            return h('div', { 'class': 'row' }, h('label', { text: lb }), field(p),
                h('span', { 'class': 'small', text: ' ' + txt(p, 'type') }));
        });
    }

    function features(list) {
        return list.map(function (f) {
            var name = txt(f, 'name');
            return h('fieldset', null, h('legend', null, h('label', null,
                h('input', { type: 'checkbox', name: name + '.enabled', value: 'true', checked: txt(f, 'enabled') === 'true' }),
                ' ' + plabel(f))),
                kids(f, 'parameter').map(function (p) {
                    return h('div', { 'class': 'row' }, h('label', { text: plabel(p) }), field(p),
                        txt(p, 'desc') ? h('span', { 'class': 'small', text: ' ' + txt(p, 'desc') }) : null);
                }));
        });
    }

    function test() {
        var q = new URLSearchParams(location.search), form = $('testForm'), msg = $('msg'), res = $('result');
        var formEntry = $('formEntry'), raw = $('rawMessage');
        var radios = document.querySelectorAll('input[name=input_view]');
        var cfg = { wsdlUrl: q.get('wsdlUrl'), service: q.get('service'), port: q.get('port'),
            operation: q.get('operation'), import_id: q.get('import_id') };

        function set(name, v) { form.elements[name].value = v == null ? '' : v; }
        function view(side) {
            set('current_input_ui', side);
            formEntry.hidden = side !== 'form_entry';
            raw.hidden = side !== 'raw_message';
            radios.forEach(function (r) { r.checked = r.value === side; });
        }
        /* The current side was edited: the other one is stale until the next switch. */
        form.addEventListener('input', function (ev) {
            if (formEntry.contains(ev.target) || ev.target.name === 'raw_msg') set('input_ui_sync_flag', 'false');
        });
        /* Posts the form to the input switch, leaving the side shown now; done(invokeConfig). */
        function switchCall(done) {
            call('POST', 'ws/inputswitch', formBody(form), function (err, root) {
                if (err) return showError(msg, err);
                clear(msg);
                set('input_ui_sync_flag', 'true');
                done(kid(root, 'invokeConfig'));
            });
        }
        radios.forEach(function (r) {
            r.addEventListener('change', function () {
                var from = form.elements.current_input_ui.value;
                if (r.value === from) return;
                view(from); // stays until the switch answers
                switchCall(function (ic) {
                    if (r.value === 'raw_message') form.raw_msg.value = txt(ic, 'rawMessage');
                    else add(clear(formEntry), params(kids(kid(ic, 'input'), 'parameter')));
                    view(r.value);
                });
            });
        });
        /* The invocation sends raw_msg: bring it up to date with an edited form entry first. */
        function withRawMessage(next) {
            if (form.elements.current_input_ui.value === 'form_entry' && form.elements.input_ui_sync_flag.value !== 'true') {
                switchCall(function (ic) { form.raw_msg.value = txt(ic, 'rawMessage'); next(); });
            } else next();
        }
        $('invoke').addEventListener('click', function () {
            add(clear(res), h('p', { 'class': 'small', text: 'Invoking ...' }));
            withRawMessage(function () {
                call('POST', 'ws/invoke', formBody(form), function (err, root) {
                    if (err) showError(res, err); else renderResult(res, root);
                });
            });
        });
        $('export').addEventListener('click', function () {
            var out = $('exportLink');
            withRawMessage(function () {
                call('POST', 'action/export', formBody(form), function (err, root) {
                    if (err) return showError(out, err);
                    add(clear(out), h('a', { href: ctx + '/rest/generic/download/' + enc(txt(root, 'id')),
                        text: 'Download the test case' }));
                });
            });
        });

        call('GET', 'ws/testconfig?' + query(cfg), null, function (err, root) {
            if (err) return showError(msg, err);
            var svc = kid(root, 'service'), port = kid(svc, 'port'), op = kid(port, 'operation'), ic = kid(root, 'invokeConfig');
            var wsdlUrl = cfg.wsdlUrl || txt(root, 'wsdl');
            set('wsdlUrl', wsdlUrl);
            set('service', cfg.service || txt(svc, 'qName'));
            set('port', cfg.port || txt(port, 'qName'));
            set('operation', cfg.operation || txt(op, 'name'));
            set('use_proxy', q.get('use_proxy'));
            set('input_ui_sync_flag', 'true');
            $('title').textContent = 'Test ' + txt(op, 'name');
            $('where').textContent = txt(svc, 'name') + ' / ' + txt(port, 'name') + ' - ' + wsdlUrl;
            $('back').href = page('begin.do', { wsdlUrl: wsdlUrl, use_proxy: q.get('use_proxy') });
            var inputs = kids(kid(ic, 'input'), 'parameter');
            add(clear(formEntry), inputs.length ? params(inputs) : h('p', { 'class': 'small', text: 'The operation has no input parameters.' }));
            form.raw_msg.value = txt(ic, 'rawMessage');
            add(clear($('features')), features(kids(ic, 'feature')));
            view('form_entry');
            form.hidden = false;
        });
    }

    /* ---------- the history page ---------- */
    function history() {
        var list = $('history'), res = $('result'), first = list.getAttribute('data-invoke');
        function show(id) {
            call('GET', 'ws/result/' + enc(id), null, function (err, root) {
                if (err) showError(res, err); else renderResult(res, root);
            });
        }
        call('GET', 'ws/history', null, function (err, root) {
            if (err) return showError(list, err);
            var tb = h('tbody'), items = kids(root, 'invoke');
            add(clear(list), items.length ? h('table', null, h('thead', null, h('tr', null,
                ['Service', 'Port', 'Operation', 'State', ''].map(function (t) { return h('th', { text: t }); }))), tb)
                : h('p', { text: 'No invocations in this session yet.' }));
            items.forEach(function (i) {
                add(tb, h('tr', null, h('td', { text: txt(i, 'service') }), h('td', { text: txt(i, 'port') }),
                    h('td', { text: txt(i, 'operation') }), h('td', { text: i.getAttribute('state') }),
                    h('td', null, h('button', { type: 'button', text: 'Show', onclick: function () { show(txt(i, 'id')); } }))));
            });
        });
        if (first) show(first);
    }

    /* ---------- the settings page ---------- */
    function setting() {
        var tabs = $('settings'), panel = $('panel'), wanted = tabs.getAttribute('data-default');
        call('GET', 'setting/list', null, function (err, root) {
            if (err) return showError(tabs, err);
            var types = kids(root, 'settingType'), pick = null;
            types.forEach(function (t) { if (txt(t, 'id') === wanted) pick = t; });
            types.forEach(function (t) { if (!pick && txt(t, 'focused') === 'true') pick = t; });
            clear(tabs);
            types.forEach(function (t) {
                var b = h('button', { type: 'button', title: txt(t, 'desc'), text: txt(t, 'label'),
                    onclick: function () { select(t, b); } });
                add(tabs, b);
                if (t === (pick || types[0])) select(t, b);
            });
        });
        function select(t, b) {
            tabs.querySelectorAll('button').forEach(function (x) { x.className = x === b ? 'current' : ''; });
            openSetting(txt(t, 'id'), txt(t, 'desc'));
        }
        function openSetting(id, desc) {
            add(clear(panel), h('p', { 'class': 'small', text: desc }));
            call('GET', 'setting/options/' + enc(id), null, function (err, root) {
                if (err) return showError(panel, err);
                kids(root, 'section').forEach(function (s) {
                    var ops = kid(s, 'options');
                    if (s.getAttribute('key') === 'key_store_list') add(panel, keyStores(root));
                    else if (kids(ops, 'parameter').length) add(panel, optionsForm(id, root, ops));
                });
            });
        }
    }

    /** The common options of a setting as a form saved through rest/setting/save. */
    function optionsForm(id, setting, ops) {
        var msg = h('div'), fixedWorkDir = txt(setting, 'workDirChangeable') === 'false';
        var f = h('form', { 'class': 'box' }, h('input', { type: 'hidden', name: 'setting_id', value: id }),
            kids(ops, 'parameter').map(function (p) {
                var input = field(p);
                if (fixedWorkDir && /\.workDir$/.test(txt(p, 'name'))) input.readOnly = true;
                return h('div', { 'class': 'row' }, h('label', { text: plabel(p) }), input,
                    txt(p, 'desc') ? h('span', { 'class': 'small', text: ' ' + txt(p, 'desc') }) : null);
            }),
            txt(setting, 'workDirWritable') === 'false' ? h('p', { 'class': 'error', text: 'The work directory is not writable.' }) : null,
            h('button', { text: 'Save' }), msg);
        f.addEventListener('submit', function (ev) {
            ev.preventDefault();
            call('POST', 'setting/save', formBody(f), function (err, root) {
                if (err) showError(msg, err); else note(msg, txt(root, 'desc') || 'Saved.');
            });
        });
        return f;
    }

    /** The keystores: the list with rename, password change, remove and aliases, and the add form. */
    function keyStores(setting) {
        var box = h('div'), tb = h('tbody'), msg = h('div');
        function reload() {
            call('GET', 'setting/keystore/list', null, function (err, root) {
                if (err) showError(msg, err); else render(root);
            });
        }
        function edit(body, done) {
            call('POST', 'setting/keystore/edit', body, function (err, root) {
                if (err) return showError(msg, err);
                clear(msg); render(root); if (done) done();
            });
        }
        function render(root) {
            var sec = kids(root, 'section').filter(function (s) { return s.getAttribute('key') === 'key_store_list'; })[0];
            clear(tb);
            kids(kid(sec, 'options'), 'keyStoreItem').forEach(function (k) {
                var id = txt(k, 'id'), aliases = h('td', { 'class': 'small' });
                var name = h('input', { value: txt(k, 'name'), size: 16 });
                var pwd = h('input', { type: 'password', size: 12, placeholder: 'unchanged' });
                add(tb, h('tr', null, h('td', null, name), h('td', { text: txt(k, 'keyStore') }), h('td', null, pwd),
                    h('td', null,
                        h('button', { type: 'button', text: 'Save', onclick: function () {
                            var fd = new FormData();
                            fd.append('ks_edit_mode', 'true'); fd.append('ks_id', id); fd.append('ks_name', name.value);
                            fd.append('ks_password', pwd.value); fd.append('ks_password_changed', pwd.value ? 'true' : 'false');
                            edit(fd);
                        } }), ' ',
                        h('button', { type: 'button', text: 'Remove', onclick: function () {
                            call('POST', 'setting/keystore/remove/' + enc(id), null, function (err) {
                                if (err) showError(msg, err); else reload();
                            });
                        } }), ' ',
                        h('button', { type: 'button', text: 'Aliases', onclick: function () {
                            call('GET', 'setting/keystore/alias/' + enc(id) + (pwd.value ? '?' + query({ ks_password: pwd.value }) : ''),
                                null, function (err, vo) {
                                    if (err) return showError(aliases, err);
                                    add(clear(aliases), kids(vo, 'alias').map(function (a) { return h('div', { text: 'alias: ' + a.textContent }); })
                                        .concat(kids(vo, 'desc').map(function (d) { return h('div', { 'class': 'error', text: d.textContent }); })));
                                });
                        } })),
                    aliases));
            });
            if (!tb.firstChild) add(tb, h('tr', null, h('td', { colspan: 5, 'class': 'small', text: 'No keystores yet.' })));
        }
        var addForm = h('form', { 'class': 'box' }, h('h3', { text: 'Add a keystore (JKS)' }),
            h('input', { type: 'hidden', name: 'ks_edit_mode', value: 'false' }),
            h('input', { type: 'hidden', name: 'currentTimeValue' }),
            h('div', { 'class': 'row' }, h('label', { text: 'Name' }), h('input', { name: 'ks_name', required: true })),
            h('div', { 'class': 'row' }, h('label', { text: 'Password' }), h('input', { type: 'password', name: 'ks_password' })),
            h('div', { 'class': 'row' }, h('label', { text: 'File' }), h('input', { type: 'file', name: 'ks_file', required: true })),
            h('button', { text: 'Add' }));
        addForm.addEventListener('submit', function (ev) {
            ev.preventDefault();
            addForm.currentTimeValue.value = String(Date.now());
            edit(new FormData(addForm), function () { addForm.reset(); });
        });
        add(box, [h('h3', { text: 'Keystores' }), h('table', null, h('thead', null, h('tr', null,
            ['Name', 'File', 'Password', '', 'Aliases'].map(function (t) { return h('th', { text: t }); }))), tb), msg, addForm]);
        render(setting);
        return box;
    }

    return { selectWsdl: selectWsdl, showService: showService, test: test, history: history, setting: setting };
})();
