package gov.va.vba.viers.cpe.services.parsers;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.Charset;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Base for the response parsers. It holds the shared JAXB package name and the string and DOM
 * helpers.
 */
public abstract class CPEResponseParser {
	public static final String JAXB_CONTEXT_PACKAGE = "gov.va.vba.viers.cpe.services";
	public static final String RESPONSE_XML_STRING_ENCODING = "UTF-8";

	private static final Logger logger = Logger.getRootLogger();

	/**
	 * A String array isn't what I want.  This will return a single String by
	 * taking each element of the array and appending it to the complete
	 * String -- one String can't have an array of Strings embedded in it.
	 * 
	 * @param stringArray	A String array
	 * @return One contiguous string.
	 */
	protected String stringArrayToString(String[] stringArray) {
		StringBuffer sb = new StringBuffer();

		// A null or empty array is logged as a warning and yields "", never null, so callers
		// always get a string to parse.
		if (stringArray != null) {
			if (stringArray.length > 0) {
				for (int i = 0; i < stringArray.length; i++) {
					sb.append(stringArray[i]);
				}
			} else {
				logger.warn("String array is empty");
			}
		} else
			logger.warn("String array is null");

		return sb.toString();
	}

	public static Document stringToXmlDoc(String xmlString)
			throws ParserConfigurationException, SAXException, IOException {
		ByteArrayInputStream inputStream = new ByteArrayInputStream(
				xmlString.getBytes(Charset.forName(RESPONSE_XML_STRING_ENCODING)));
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Namespace awareness keeps prefixed names such as tns:Status bound to their namespace
		// instead of treated as plain names.
		dbf.setNamespaceAware(true);
		// do not resolve external entities or DTDs from the parsed text
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// Together with the features above, entity references stay unexpanded and no external DTD
		// is fetched while parsing.
		dbf.setExpandEntityReferences(false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(inputStream);
		inputStream.close();
		return doc;
	}

	public static String xmlDocToString(Document xmlDoc)
			throws TransformerException {
		Transformer tf = TransformerFactory.newInstance().newTransformer();
		// The output omits the declaration, so the result can be embedded inside another document.
		tf.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter outString = new StringWriter();
		tf.transform(new DOMSource(xmlDoc), new StreamResult(outString));
		return outString.getBuffer().toString();
	}
}
