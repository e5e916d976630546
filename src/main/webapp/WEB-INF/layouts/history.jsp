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
<title>Test Client - History</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/css/testclient.css">
<script src="${pageContext.request.contextPath}/js/testclient.js"></script>
</head>
<body>
<h1>Invocations of this session</h1>
<p class="nav"><a href="${pageContext.request.contextPath}/begin.do">WSDL selection</a></p>
<div id="history" data-invoke="<%= esc(request.getAttribute("ws_invoke_id")) %>"></div>
<div id="result"></div>
<script>TC.history();</script>
</body>
</html>
