/*
 * Replacement for org.ksoap2.serialization.SoapSerializationEnvelope (kSOAP2, served by no
 * registry), written from the app's callers: writes a SoapObject body as RPC-style XML (one child
 * element a property, typed with xsi:type) and reads the answer's body back into a SoapObject.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** .NET style (namespaced properties); the app sends false. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    @Override
    public void writeBody(StringBuilder xml) {
        if (bodyOut instanceof SoapObject) {
            writeObject(xml, (SoapObject) bodyOut, true);
        } else {
            super.writeBody(xml);
        }
    }

    public void writeObject(StringBuilder xml, SoapObject object, boolean root) {
        String ns = object.getNamespace() == null ? "" : object.getNamespace();
        xml.append("<n0:").append(object.getName()).append(" xmlns:n0=\"").append(escape(ns)).append("\"");
        if (root) {
            xml.append(" c:root=\"1\"");
        }
        xml.append(">");
        for (int i = 0; i < object.getPropertyCount(); i++) {
            String name = object.getPropertyName(i);
            Object value = object.getProperty(i);
            String open = dotNet ? "<n0:" + name : "<" + name;
            String close = dotNet ? "</n0:" + name + ">" : "</" + name + ">";
            if (value == null) {
                xml.append(open).append(" i:null=\"true\" />");
            } else if (value instanceof SoapObject) {
                xml.append(open).append(">");
                writeObject(xml, (SoapObject) value, false);
                xml.append(close);
            } else {
                String type = value instanceof Integer ? "d:int"
                        : value instanceof Long ? "d:long"
                        : value instanceof Boolean ? "d:boolean" : "d:string";
                xml.append(open).append(" i:type=\"").append(type).append("\">")
                        .append(escape(value.toString())).append(close);
            }
        }
        xml.append("</n0:").append(object.getName()).append(">");
    }

    @Override
    public void parseBody(Element content) {
        bodyIn = content == null ? null : readObject(content);
    }

    public SoapObject readObject(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element child = (Element) n;
            if (firstChild(child, null) != null) {
                object.addProperty(child.getLocalName(), readObject(child));
            } else if ("true".equals(child.getAttributeNS(xsi, "nil")) || "true".equals(child.getAttributeNS(xsi, "null"))) {
                object.addProperty(child.getLocalName(), null);
            } else {
                // In this stub a simple element becomes its text as a plain String, while kSOAP2
                // itself wraps such a value in a SoapPrimitive that also carries the element's
                // name and namespace.
                object.addProperty(child.getLocalName(), child.getTextContent());
            }
        }
        return object;
    }
}
