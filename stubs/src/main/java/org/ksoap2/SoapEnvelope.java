/*
 * Replacement for org.ksoap2.SoapEnvelope (kSOAP2, served by no registry), written from the app's
 * callers (AppServiceClient): the SOAP envelope that HttpTransportSE writes and reads. The body
 * itself is written and parsed by SoapSerializationEnvelope.
 */
package org.ksoap2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapEnvelope {

    public static final int VER10 = 100;
    public static final int VER11 = 110;
    public static final int VER12 = 120;

    public static final String ENV2003 = "http://www.w3.org/2003/05/soap-envelope";
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    public static final String XSD1999 = "http://www.w3.org/1999/XMLSchema";
    public static final String XSI1999 = "http://www.w3.org/1999/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /** The body read from the answer. */
    public Object bodyIn;
    /** The body to send. */
    public Object bodyOut;
    public int version;
    public String env;
    public String enc;
    public String xsd;
    public String xsi;

    public SoapEnvelope(int version) {
        this.version = version;
        env = version == VER12 ? ENV2003 : ENV;
        enc = ENC;
        xsd = version == VER10 ? XSD1999 : XSD;
        xsi = version == VER10 ? XSI1999 : XSI;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The whole request document. */
    public String toXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<v:Envelope xmlns:i=\"").append(xsi).append("\" xmlns:d=\"").append(xsd)
                .append("\" xmlns:c=\"").append(enc).append("\" xmlns:v=\"").append(env).append("\">");
        xml.append("<v:Header />");
        xml.append("<v:Body>");
        writeBody(xml);
        xml.append("</v:Body></v:Envelope>");
        return xml.toString();
    }

    public void writeBody(StringBuilder xml) {
        if (bodyOut != null) {
            // The body is only bodyOut's toString() written as escaped text, whereas kSOAP2 writes
            // the body object out as XML elements.
            xml.append(escape(bodyOut.toString()));
        }
    }

    /** Reads an answer document; a SOAP fault is thrown as an IOException. */
    public void parse(InputStream in) throws IOException {
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            document = factory.newDocumentBuilder().parse(in);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("SOAP 应答无法解析: " + e.getMessage(), e);
        }
        Element body = firstChild(document.getDocumentElement(), "Body");
        if (body == null) {
            throw new IOException("SOAP 应答没有 Body");
        }
        Element content = firstChild(body, null);
        if (content != null && "Fault".equals(content.getLocalName())) {
            Element faultString = firstChild(content, "faultstring");
            if (faultString == null) {
                faultString = firstChild(content, "Reason");
            }
            // A fault is thrown as a plain IOException carrying only the fault text, unlike
            // kSOAP2, which throws SoapFault, an IOException subclass.
            throw new IOException("SOAP Fault: " + (faultString == null ? "" : faultString.getTextContent()));
        }
        parseBody(content);
    }

    public void parseBody(Element content) {
        // bodyIn keeps only the text of the first body element, whereas kSOAP2 keeps the parsed
        // element structure.
        bodyIn = content == null ? null : content.getTextContent();
    }

    public static Element firstChild(Node parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    public static String escape(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\r': sb.append("&#13;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
