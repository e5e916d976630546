<%@ page contentType="text/html; charset=UTF-8" %>
<%!
    /** Escapes a value for HTML text and attributes. */
    private static String esc(Object o) {
        return o == null ? "" : o.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
%>
<%
    Object error = request.getAttribute("error");
    String ctx = request.getContextPath();
%>
<!DOCTYPE html>
<html data-ctx="<%= esc(ctx) %>">
<head>
<meta charset="UTF-8">
<title>Test Client - Select a WSDL</title>
<link rel="stylesheet" href="<%= esc(ctx) %>/css/testclient.css">
<script src="<%= esc(ctx) %>/js/testclient.js"></script>
</head>
<body>
<h1>Web Services Test Client</h1>
<p class="nav">
<% if ("true".equals(request.getAttribute("show_setting"))) { %>
    <a href="<%= esc(ctx) %>/config.do">Settings</a>
    <a href="<%= esc(ctx) %>/history.do">History</a>
<% } %>
<% if ("true".equals(request.getAttribute("show_log_out"))) { %>
    <a href="<%= esc(ctx) %>/logout.do">Log out</a>
<% } %>
</p>
<% if (error != null) { %>
<div class="error"><%= esc(error instanceof Throwable && ((Throwable) error).getMessage() != null
        ? ((Throwable) error).getMessage() : error) %></div>
<% } %>

<h2>Open a WSDL</h2>
<form method="get" action="<%= esc(ctx) %>/begin.do" class="box">
    <label>WSDL URL <input type="text" name="wsdlUrl" size="80" required autofocus></label>
<% if ("true".equals(request.getAttribute("enable_proxy_option"))) { %>
    <label><input type="checkbox" name="use_proxy" value="true"> Use the proxy</label>
<% } %>
    <button>Open</button>
</form>

<h2>Previously opened WSDLs</h2>
<ul id="previous"></ul>

<h2>Import a test case</h2>
<form id="importForm" class="box">
    <input type="file" name="import_file">
    <button>Import</button>
    <div id="importMsg"></div>
</form>
<script>TC.selectWsdl();</script>
</body>
</html>
