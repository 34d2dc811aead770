/*
 * Checks EligibilityResponseParser: reading the sample eligibility response, keeping text outside
 * ASCII, a toXml round trip, and correctNamespaces. correctNamespaces is a text rewrite on the raw
 * response that moves elements from the tns prefix to the el prefix. The root and IdentityDetail
 * keep tns, while VAHIs, status fields, eligibility periods and benefit programs take el. The last
 * test pins down exactly how each Code and Description pair is renamed.
 */
package gov.va.vba.viers.cpe.services.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gov.va.vba.viers.cpe.services.EligibilityResponse;
import gov.va.vba.viers.cpe.services.EligibilityResponse.VAHIs.VAHI;
import gov.va.vba.viers.cpe.services.EligibilityResponse.VAHIs.VAHI.Eligibility.EligibilityPeriods.EligibilityPeriod;

import java.util.List;

import org.junit.Test;

public class EligibilityResponseParserTest {
	private final EligibilityResponseParser parser = new EligibilityResponseParser();

	@Test
	public void parseXmlReadsProgramsAndPeriods() throws Exception {
		assertSampleValues(parser.parseXml(CPEResponseParserTest.sample("eligibility.xml")));
	}

	@Test
	public void parseXmlReadsNonAsciiAsUtf8() throws Exception {
		String xml = CPEResponseParserTest.sample("eligibility.xml").replace("DOE", "PEÑA");

		assertEquals("PEÑA", parser.parseXml(xml).getVAHIs().getVAHI().get(0).getIdentityDetail().getLastName());
	}

	@Test
	public void toXmlWritesWhatParsesBack() throws Exception {
		EligibilityResponse response = parser.parseXml(CPEResponseParserTest.sample("eligibility.xml"));

		assertSampleValues(parser.parseXml(parser.toXml(response)));
	}

	@Test
	public void correctNamespacesMovesEligibilityElementsToEl() throws Exception {
		String corrected = parser.correctNamespaces(CPEResponseParserTest.sample("eligibility.xml"));

		// The root and IdentityDetail keep tns, while VAHIs and the status and period elements are
		// renamed, including a self-closing empty CurrentStatusReason and closing tags such as
		// BenefitProgram's.
		assertTrue(corrected.contains("<tns:EligibilityResponse "));
		assertTrue(corrected.contains("<tns:IdentityDetail>"));
		assertTrue(corrected.contains("<el:VAHIs>"));
		assertTrue(corrected.contains("<el:CurrentStatus>1</el:CurrentStatus>"));
		assertTrue(corrected.contains("<el:CurrentStatusReason/>"));
		assertTrue(corrected.contains("<el:EligibilityPeriods>"));
		assertTrue(corrected.contains("<el:BeginDate>2011-01-01</el:BeginDate>"));
		assertTrue(corrected.contains("<el:EndDate>2011-12-31</el:EndDate>"));
		assertTrue(corrected.contains("</el:BenefitProgram>"));
		// No tns:VAHI or tns:EligibilityPeriod may remain anywhere, so opening and closing tags
		// alike, and the nested VAHI and EligibilityPeriod tags, have all been renamed.
		assertFalse(corrected.contains("tns:VAHI"));
		assertFalse(corrected.contains("tns:EligibilityPeriod"));
		// the prefixes it writes are declared in the sample, so the result is still a document
		CPEResponseParser.stringToXmlDoc(corrected);
	}

	@Test
	public void correctNamespacesKeepsFirstCodeAndCasesByKnownCode() {
		// Trace of the expected result: in the first pair, Code keeps tns but Description becomes
		// el:description in lower case. Later pairs whose code is SB, CWVV, FMP or CHAMPVA become
		// el:Code and el:Description, keeping the capitals. Any other later code, such as ZZ,
		// becomes el:code and el:description in lower case.
		String codes = "<tns:Code>A</tns:Code><tns:Description>First</tns:Description>"
				+ "<tns:Code>SB</tns:Code><tns:Description>Spina Bifida</tns:Description>"
				+ "<tns:Code>CWVV</tns:Code><tns:Description>Children of Women Vietnam Veteran</tns:Description>"
				+ "<tns:Code>FMP</tns:Code><tns:Description>Foreign Medical Program</tns:Description>"
				+ "<tns:Code>CHAMPVA</tns:Code><tns:Description>CHAMPVA</tns:Description>"
				+ "<tns:Code>ZZ</tns:Code><tns:Description>Other</tns:Description>";

		assertEquals("<tns:Code>A</tns:Code><el:description>First</el:description>"
				+ "<el:Code>SB</el:Code><el:Description>Spina Bifida</el:Description>"
				+ "<el:Code>CWVV</el:Code><el:Description>Children of Women Vietnam Veteran</el:Description>"
				+ "<el:Code>FMP</el:Code><el:Description>Foreign Medical Program</el:Description>"
				+ "<el:Code>CHAMPVA</el:Code><el:Description>CHAMPVA</el:Description>"
				+ "<el:code>ZZ</el:code><el:description>Other</el:description>",
				parser.correctNamespaces(codes));
	}

	private static void assertSampleValues(EligibilityResponse response) {
		assertEquals("1", response.getStatus());
		List<VAHI> vahis = response.getVAHIs().getVAHI();
		assertEquals(2, vahis.size());
		VAHI first = vahis.get(0);
		assertEquals("TEST", first.getIdentityDetail().getFirstName());
		assertEquals(2, first.getBeneProgResp().size());
		assertEquals("WebHINQ", first.getBeneProgResp().get(1).getServiceName());
		// The second program response has an empty Error element, and it reads back as an empty
		// string, not null.
		assertEquals("", first.getBeneProgResp().get(1).getError());
		assertEquals("1", first.getCurrentStatus());
		List<EligibilityPeriod> periods = first.getEligibility().getEligibilityPeriods().getEligibilityPeriod();
		assertEquals(2, periods.size());
		assertEquals("2012-01-01", periods.get(1).getBeginDate());
		// The second period's benefit program is the SB entry, so its Code and Description come
		// through the capitalised el names.
		assertEquals("SB", periods.get(1).getBenefitProgram().getCode());
		assertEquals("Spina Bifida", periods.get(1).getBenefitProgram().getDescription());
		VAHI second = vahis.get(1);
		assertEquals("Not found", second.getBeneProgResp().get(0).getError());
		assertEquals("No record", second.getCurrentStatusReason());
		// The second VAHI has an EligibilityPeriods element with no periods in it, which gives an
		// empty list rather than null.
		assertTrue(second.getEligibility().getEligibilityPeriods().getEligibilityPeriod().isEmpty());
	}
}
