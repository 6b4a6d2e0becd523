<%@ include file="sns_login.jspf" %>
