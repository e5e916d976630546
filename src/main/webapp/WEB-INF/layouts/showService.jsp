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
    Object wsdlUrl = request.getAttribute("wsdlUrl");
    String ctx = request.getContextPath();
%>
<!DOCTYPE html>
<html data-ctx="<%= esc(ctx) %>">
<head>
<meta charset="UTF-8">
<title>Test Client - Services</title>
<link rel="stylesheet" href="<%= esc(ctx) %>/css/testclient.css">
<script src="<%= esc(ctx) %>/js/testclient.js"></script>
</head>
<body>
<h1>Web Services Test Client</h1>
<p class="nav"><a href="<%= esc(ctx) %>/begin.do?clearWsdl=true">Change WSDL</a></p>
<p>WSDL: <code><%= esc(wsdlUrl) %></code></p>
<% if (error != null) { %>
<h2>WSDL parse failed</h2>
<div class="error"><%= esc(error instanceof Throwable && ((Throwable) error).getMessage() != null
        ? ((Throwable) error).getMessage() : error) %></div>
<p><a href="<%= esc(ctx) %>/begin.do?clearWsdl=true">Back to the WSDL selection</a></p>
<% } else { %>
<div id="services" data-wsdl="<%= esc(wsdlUrl) %>" data-proxy="<%= esc(request.getAttribute("use_proxy")) %>"
     data-import="<%= esc(request.getAttribute("import_id")) %>"></div>
<script>TC.showService();</script>
<% } %>
</body>
</html>
