<%@ page contentType="text/html; charset=UTF-8" %>
<%!
    /** Escapes a value for HTML text and attributes. */
    private static String esc(Object o) {
        return o == null ? "" : o.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
%>
<!DOCTYPE html>
<html data-ctx="${pageContext.request.contextPath}">
<head>
<meta charset="UTF-8">
<title>Test Client - Settings</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/css/testclient.css">
<script src="${pageContext.request.contextPath}/js/testclient.js"></script>
</head>
<body>
<h1>Settings</h1>
<p class="nav"><a href="${pageContext.request.contextPath}/begin.do">WSDL selection</a></p>
<div id="settings" class="tabs" data-default="<%= esc(request.getAttribute("default")) %>"></div>
<div id="panel"></div>
<script>TC.setting();</script>
</body>
</html>
