/*
 * Tests the shared behaviour of CPEResponseParser: converting a string to a DOM and back, joining
 * response pieces, failing on missing pieces or on the other parser's root, and not fetching
 * external files named in a DOCTYPE. It also holds the sample helper that the two parser-specific
 * tests use to load their sample files.
 */
package gov.va.vba.viers.cpe.services.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.xml.bind.JAXBException;

import org.junit.Test;
import org.w3c.dom.Document;

public class CPEResponseParserTest {
	private static final String NAMESPACE = "http://services.cpe.viers.vba.va.gov/";

	/** Reads one of the example's sample responses. */
	static String sample(String name) throws Exception {
		// The path is relative to the working directory, so the tests must run from the folder
		// that contains example, and the bytes are decoded as UTF-8.
		return new String(Files.readAllBytes(Paths.get("example", name)), StandardCharsets.UTF_8);
	}

	@Test
	public void documentRoundTripKeepsElementsAndDropsDeclaration() throws Exception {
		String written = CPEResponseParser.xmlDocToString(CPEResponseParser.stringToXmlDoc(sample("beneficiary.xml")));

		assertFalse(written.startsWith("<?xml"));
		Document reread = CPEResponseParser.stringToXmlDoc(written);
		// getLocalName and getElementsByTagNameNS give useful results only on a namespace-aware
		// DOM, so these checks also show that stringToXmlDoc parses with namespaces on.
		assertEquals(NAMESPACE, reread.getDocumentElement().getNamespaceURI());
		assertEquals("BeneficiaryResponse", reread.getDocumentElement().getLocalName());
		assertEquals(2, reread.getElementsByTagNameNS(NAMESPACE, "VAHI").getLength());
		assertEquals("SR", reread.getElementsByTagNameNS(NAMESPACE, "Suffix").item(0).getTextContent());
		assertEquals("PEÑA", CPEResponseParser.stringToXmlDoc("<r>PEÑA</r>").getDocumentElement().getTextContent());
	}

	@Test
	public void piecesAreJoinedWithNoSeparator() throws Exception {
		String xml = sample("beneficiary.xml");
		// The first match is the opening tag, and adding 5 lands just after "tns:S", so the split
		// cuts through the tag name. The parse only succeeds if the two pieces are joined with
		// nothing between them.
		int insideTag = xml.indexOf("tns:Status>") + 5;

		assertEquals("1", new BeneficiaryResponseParser().parseXml(
				new String[] { xml.substring(0, insideTag), xml.substring(insideTag) }).getStatus());
	}

	@Test
	public void nullOrEmptyPiecesEndInJAXBException() throws Exception {
		try {
			// The cast picks the String[] overload, and both a null array and a zero-length one
			// must end in JAXBException, not in another exception or an empty result.
			new BeneficiaryResponseParser().parseXml((String[]) null);
			fail("null pieces parsed");
		} catch (JAXBException expected) {
		}
		try {
			new EligibilityResponseParser().parseXml(new String[0]);
			fail("no pieces parsed");
		} catch (JAXBException expected) {
		}
	}

	@Test
	public void otherParsersRootEndsInClassCastException() throws Exception {
		try {
			// A ClassCastException, not a JAXBException, is expected: each sample parses as XML,
			// but its root is the other parser's response type.
			new BeneficiaryResponseParser().parseXml(sample("eligibility.xml"));
			fail("eligibility response parsed as beneficiary");
		} catch (ClassCastException expected) {
		}
		try {
			new EligibilityResponseParser().parseXml(sample("beneficiary.xml"));
			fail("beneficiary response parsed as eligibility");
		} catch (ClassCastException expected) {
		}
	}

	@Test
	public void externalDtdAndEntitiesAreNotLoaded() throws Exception {
		// The DOCTYPE names a file that does not exist, so the parse only succeeds and yields the
		// text if the DTD is never loaded.
		Document withMissingDtd = CPEResponseParser.stringToXmlDoc(
				"<!DOCTYPE r SYSTEM \"file:///no/such/dir/missing.dtd\"><r>text</r>");
		assertEquals("text", withMissingDtd.getDocumentElement().getTextContent());

		// A temp file with known content is declared as an external entity; the element text must
		// not contain that content, which shows the entity was not expanded from the file.
		File secret = File.createTempFile("entity", ".txt");
		secret.deleteOnExit();
		Files.write(secret.toPath(), "SECRET".getBytes(StandardCharsets.UTF_8));
		Document withEntity = CPEResponseParser.stringToXmlDoc("<!DOCTYPE r [<!ENTITY e SYSTEM \""
				+ secret.toURI() + "\">]><r>&e;</r>");
		assertFalse(withEntity.getDocumentElement().getTextContent().contains("SECRET"));
	}
}
