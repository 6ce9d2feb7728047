/*
 * A SAX handler that rebuilds cookies from the XML that HttpClientManager.saveCookiesToFile
 * writes. startElement resets the text buffer and, at each <cookie>, clears the per-cookie fields.
 * characters accumulates text, and endElement stores it into the field named by the closing
 * element. At </cookie> it builds a BasicClientCookie from those fields and adds it to the
 * manager's cookie store.
 */
package com.fenneLin.http;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class CookieXmlHandler extends DefaultHandler 
{
    private BasicClientCookie cookie = null;
    private String cookieName = null;
    private String cookieValue = null;
    private String domain = null;
    private String path = null;
    private String ports = null;
    private String expiryDate = null;
    
    /**
     * This pattern must match the one saveCookiesToFile formats with, or expiry dates will not
     * parse. "kk" is the 1-24 hour of day.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
    
    private final int stateNone = -1;
    private final int stateCookies = 0;
    private final int stateCookie = 1;
    private final int stateDomain = 2;
    private final int stateName = 3;
    private final int stateValue = 4;
    private final int statePath = 5;
    private final int statePorts = 6;
    private final int stateExpiryDate = 7;
    
    private int state = stateNone;
    private String text;
    
    final HttpClientManager manager;
    
    public CookieXmlHandler(HttpClientManager manager)
    {
        super();
        this.manager = manager;
    }
    

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException
    {
        // SAX may deliver one element's text in several calls, so the chunks are concatenated.
        // startElement resets text to "" beforehand.
        text += new String(ch, start, length); 
    }
 
    @Override
    public void endDocument() throws SAXException
    {
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException
    {
        if(localName.equals("cookie"))
        {
            // Fields absent from this <cookie> stay null, because startElement cleared them when
            // the element opened.
            cookie = new BasicClientCookie(cookieName, cookieValue);
            cookie.setDomain(domain);
            cookie.setPath(path);
            if(expiryDate != null)
            {
                Date date = null;
                try
                {
                    // An unparsable date is only printed, and the cookie then gets a null expiry
                    // date.
                    date = dateFormat.parse(expiryDate);
                }
                catch(ParseException parseException)
                {
                    parseException.printStackTrace();
                }
                cookie.setExpiryDate(date);
            }
            // Writes straight to the package-visible store, which startElement made sure exists at
            // <cookies>.
            manager.cookieStore.addCookie(cookie);
        }
        else if(localName.equals("domain"))
        {
            domain = text;
        }
        else if(localName.equals("name"))
        {
            cookieName = text;
        }
        else if(localName.equals("value"))
        {
            cookieValue = text;
        }
        else if(localName.equals("path"))
        {
            path = text;
        }
        else if(localName.equals("ports"))
        {
            ports = text;
        }
        else if(localName.equals("expiryDate"))
        {
            expiryDate = text;         
        }
        state = stateNone; 
    }

    @Override
    public void startDocument() throws SAXException
    {
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException
    {
        text = "";
        if(localName.equals("cookies"))
        {
            // Called for its side effect of creating the manager's store, so that later addCookie
            // calls do not meet a null store.
            manager.getCookieStore();
            state = stateCookies;
        }
        else if(localName.equals("cookie"))
        {
            state = stateCookie;
            // Clearing per cookie keeps values from the previous cookie from leaking into one that
            // omits an element.
            domain = null;
            cookieName = null;
            cookieValue = null;
            path = null;
            ports = null;
            expiryDate = null;
        }
        else if(localName.equals("domain"))
        {
            state = stateDomain;
        }
        else if(localName.equals("name"))
        {
            state = stateName;
        }
        else if(localName.equals("value"))
        {
            state = stateValue;
        }
        else if(localName.equals("path"))
        {
            state = statePath;
        }
        else if(localName.equals("ports"))
        {
            state = statePorts;
        }
        else if(localName.equals("expiryDate"))
        {
            state = stateExpiryDate;
        }
    }
}
