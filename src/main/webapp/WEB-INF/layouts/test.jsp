<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html data-ctx="${pageContext.request.contextPath}">
<head>
<meta charset="UTF-8">
<title>Test Client - Test</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/css/testclient.css">
<script src="${pageContext.request.contextPath}/js/testclient.js"></script>
</head>
<body>
<h1 id="title">Test</h1>
<p class="nav"><a id="back" href="${pageContext.request.contextPath}/begin.do?clearWsdl=true">Back to the services</a>
    <a href="${pageContext.request.contextPath}/begin.do?clearWsdl=true">Change WSDL</a></p>
<p id="where" class="small"></p>
<div id="msg"></div>
<form id="testForm" hidden>
    <input type="hidden" name="wsdlUrl"><input type="hidden" name="service"><input type="hidden" name="port">
    <input type="hidden" name="operation"><input type="hidden" name="use_proxy">
    <input type="hidden" name="current_input_ui" value="form_entry"><input type="hidden" name="input_ui_sync_flag" value="true">
    <h2>Request</h2>
    <p>Enter the input as
        <label><input type="radio" name="input_view" form="none" value="form_entry" checked> form fields</label>
        <label><input type="radio" name="input_view" form="none" value="raw_message"> raw SOAP message</label></p>
    <div id="formEntry"></div>
    <div id="rawMessage" hidden><textarea name="raw_msg" rows="20" cols="100" spellcheck="false"></textarea></div>
    <h2>Features</h2>
    <div id="features"></div>
    <p><button type="button" id="invoke">Invoke</button> <button type="button" id="export">Export</button>
        <span id="exportLink"></span></p>
</form>
<div id="result"></div>
<script>TC.test();</script>
</body>
</html>
