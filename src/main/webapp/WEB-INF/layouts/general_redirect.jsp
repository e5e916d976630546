<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<meta http-equiv="refresh" content="0; url=${pageContext.request.contextPath}/config.do?default=general">
<title>Test Client - Proxy setting needed</title>
<script>location.replace(document.querySelector('meta[http-equiv=refresh]').content.replace(/^0; url=/, ''));</script>
</head>
<body>
<p>Using the proxy needs a valid proxy host and port:
    <a href="${pageContext.request.contextPath}/config.do?default=general">open the general settings</a>.</p>
</body>
</html>
