<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>Test Client - Sign in failed</title>
</head>
<body>
<h1>Web Services Test Client</h1>
<p class="error">Sign in failed: the user name or password is not correct.</p>
<form method="post" action="${pageContext.request.contextPath}/j_security_check">
    <p><label>User name <input type="text" name="j_username" autofocus></label></p>
    <p><label>Password <input type="password" name="j_password"></label></p>
    <p><input type="submit" value="Sign in"></p>
</form>
</body>
</html>
