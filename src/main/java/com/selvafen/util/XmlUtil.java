/*
 * Runs an XPath expression over an XML string and returns each selected node's value as a string.
 */
package com.selvafen.util;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XmlUtil {

	/**
	 * The values of all nodes that the expression selects in the document, in document order.
	 */
	public static List<String> getNodeValues(String xml, String xpath) throws XPathExpressionException {
		// The result must be a node set; getNodeValue is null for element nodes, so select text()
		// or an attribute to get text.
		NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath()
				.evaluate(xpath, new InputSource(new StringReader(xml)), XPathConstants.NODESET);
		List<String> values = new ArrayList<String>();
		// No match gives an empty list, not null.
		for (int i = 0; i < nodes.getLength(); i++) {
			values.add(nodes.item(i).getNodeValue());
		}
		return values;
	}
}
