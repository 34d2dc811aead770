/*
 * Checks that BeneficiaryResponseParser reads the sample beneficiary response into a
 * BeneficiaryResponse with the expected values, keeps non-ASCII text intact, and writes XML with
 * toXml that parses back to the same values. Every test loads the sample through
 * CPEResponseParserTest.sample and checks the result with assertSampleValues, so any edit to the
 * sample file must be matched there.
 */
package gov.va.vba.viers.cpe.services.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import gov.va.vba.viers.cpe.services.BeneficiaryResponse;
import gov.va.vba.viers.cpe.services.BeneficiaryResponse.VAHIs.VAHI.BeneficiaryDetail;

import java.util.List;

import org.junit.Test;

public class BeneficiaryResponseParserTest {
	private final BeneficiaryResponseParser parser = new BeneficiaryResponseParser();

	@Test
	public void parseXmlReadsEveryVahi() throws Exception {
		assertSampleValues(parser.parseXml(CPEResponseParserTest.sample("beneficiary.xml")));
	}

	@Test
	public void parseXmlReadsNonAsciiAsUtf8() throws Exception {
		// Every DOE in the sample becomes PEÑA, so the first VAHI's last name now holds a
		// character outside ASCII that must survive parsing unchanged.
		String xml = CPEResponseParserTest.sample("beneficiary.xml").replace("DOE", "PEÑA");

		assertEquals("PEÑA", parser.parseXml(xml).getVAHIs().getVAHI().get(0).getBeneficiaryDetail().getLastName());
	}

	@Test
	public void toXmlWritesWhatParsesBack() throws Exception {
		BeneficiaryResponse response = parser.parseXml(CPEResponseParserTest.sample("beneficiary.xml"));

		// Parse, write back, parse again: passing shows toXml output is accepted by parseXml with
		// the same values, not that the written text matches the sample byte for byte.
		assertSampleValues(parser.parseXml(parser.toXml(response)));
	}

	private static void assertSampleValues(BeneficiaryResponse response) {
		assertEquals("1", response.getStatus());
		List<BeneficiaryResponse.VAHIs.VAHI> vahis = response.getVAHIs().getVAHI();
		assertEquals(2, vahis.size());
		BeneficiaryDetail first = vahis.get(0).getBeneficiaryDetail();
		assertEquals("999888777", first.getFileNumber());
		assertEquals("DOE", first.getLastName());
		// Suffix and ExceptionsCount are objects that carry a value plus an isVariable flag, and
		// the first entry has the flag set.
		assertEquals("SR", first.getSuffix().getValue());
		assertTrue(first.getSuffix().isVariable());
		assertEquals("1", first.getExceptionsCount().getValue());
		assertTrue(first.getExceptionsCount().isVariable());
		BeneficiaryDetail second = vahis.get(1).getBeneficiaryDetail();
		assertEquals("SAMPLE", second.getFirstName());
		// isVariable gives a nullable Boolean here, and the second entry's Suffix has no flag, so
		// it is null rather than false.
		assertNull(second.getSuffix().isVariable());
	}
}
