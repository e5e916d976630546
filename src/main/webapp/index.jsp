<% response.sendRedirect(request.getContextPath() + "/begin.do"); %>
