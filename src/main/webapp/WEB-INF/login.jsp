<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>Test Client - Sign in</title>
</head>
<body>
<h1>Web Services Test Client</h1>
<form method="post" action="${pageContext.request.contextPath}/j_security_check">
    <p><label>User name <input type="text" name="j_username" autofocus></label></p>
    <p><label>Password <input type="password" name="j_password"></label></p>
    <p><input type="submit" value="Sign in"></p>
</form>
</body>
</html>
