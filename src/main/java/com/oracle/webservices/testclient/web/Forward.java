/*
 * Navigation result returned by Processor actions. It holds a logical key or a literal path, plus
 * a redirect flag. A static table maps the FORWARD_* keys to JSP paths. dispatch either forwards
 * inside the server to the mapped JSP, or sends a client redirect to the mapped path, or to the
 * path itself when it is unmapped.
 */
package com.oracle.webservices.testclient.web;

import com.oracle.webservices.testclient.core.util.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Forward {

        /**
         * Pairs of logical key and JSP path under WEB-INF. JSPs there are reached only through a
         * server-side forward.
         */
        static String [][] forwardMappings = {
             {Constants.FORWARD_LOGIN, "WEB-INF/login.jsp"},
             {Constants.FORWARD_RELOGIN, "WEB-INF/loginerror.jsp"},
             {Constants.FORWARD_TEST, "WEB-INF/layouts/test.jsp"},
             {Constants.FORWARD_NO_WSDL, "WEB-INF/layouts/selectWsdl.jsp"},
             {Constants.FORWARD_WSDLPARSEFAILED, "WEB-INF/layouts/showService.jsp"},
             {Constants.FORWARD_SHOW_WS, "WEB-INF/layouts/showService.jsp"},
             {Constants.FORWARD_TESTPAGE_SETTING, "WEB-INF/layouts/setting.jsp"},
             {Constants.FORWARD_HISTORY, "WEB-INF/layouts/history.jsp"},
             {Constants.FORWARD_GENERAL_SETTING, "WEB-INF/layouts/general_redirect.jsp"},
        };
        
	private static final Map<String, String> forwardMappingMap = new HashMap<String, String>();
	
    static{
        // Built once at class load. If a key were listed twice, the later pair would win.
        for(String[] mapping : forwardMappings){
        	forwardMappingMap.put(mapping[0], mapping[1]);
        }
    }
    
	/**
	 * Controller sets this before dispatch. dispatch itself does not read it.
	 */
	public void setProcessor (Processor processor){
		this.processor = processor;
	}
	
	private String path = null;
	private boolean isRedirect = false;
	@SuppressWarnings("unused")
	private Processor processor=null;
	public Forward (String path){
		this.path = path;
	}
	public Forward (String path,boolean isRedirect){
		this.path = path;
		this.isRedirect = isRedirect;
	}
	
	public void dispatch(HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException {
          try {
			// Redirect trace: Forward("history", true) redirects to "WEB-INF/layouts/history.jsp",
			// while an unmapped Forward("x", true) redirects to "/x".
			if(isRedirect){
				String s = forwardMappingMap.get(path);
				if (s == null) {
					response.sendRedirect("/" + path);
				}else{
					response.sendRedirect("" + s);
				}
			}else{
			    // A server-side forward needs the path to be a key in the table.
			    String s = forwardMappingMap.get(path);
			    request.getRequestDispatcher(s).forward(request, response);			    		
			}
	      }catch (ServletException e) {
				Logger.fine("fail to dispatch the request",e);
				throw e;
		   } catch (IOException e) {
				Logger.fine("fail to dispatch the request",e);
				throw e;
		  }
	}
	
	/**
	 * Controller writes this text to its verbose log after each action.
	 */
	public String toString(){
		return "isRedirect:" + isRedirect + " Path:" + path;
	}
}
