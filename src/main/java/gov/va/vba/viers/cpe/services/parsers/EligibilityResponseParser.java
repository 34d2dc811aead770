package gov.va.vba.viers.cpe.services.parsers;

import gov.va.vba.viers.cpe.services.EligibilityResponse;
import gov.va.vba.viers.cpe.services.ObjectFactory;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.Charset;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;

/**
 * An EligibilityResponseParser extends CPEResponseParser. It parses the results
 * from an Eligibility Request.
 * The difference being the parsed data is in this format 
 * <?xml version="1.0"?> 
 * <tns:EligibilityResponse>
 * 		<tns:Status>1</tns:Status>
 * 		<tns:VAHIs>
 * 			<tns:VAHI>
 * 				<tns:IdentityDetail>
 * 					<tns:FileNumber>XXXXXXXXX</tns:FileNumber>
 * 					<tns:SSN>XXXXXXXXX</tns:SSN>
 * 					<tns:FirstName>XXXXXXXXXXXXXXXXXX</tns:FirstName>
 * 					<tns:MiddleName>XXXXXXXXXXXXXXXXXX</tns:MiddleName>
 * 					<tns:LastName>XXXXXXXXXXXXXXXXXX</tns:LastName>
 * 					<tns:DateOfBirth>2010-06-29T00:00:00.000000-04:00</tns:DateOfBirth>
 * 					<tns:Gender>X</tns:Gender>
 * 				</tns:IdentityDetail>
 * 				<tns:BeneProgResp>
 * 					<tns:ServiceName>VBAWS</tns:ServiceName>
 * 					<tns:Response>1</tns:Response>
 * 					<tns:Error/>
 * 				</tns:BeneProgResp>
 * 				<tns:BeneProgResp>
 * 					<tns:ServiceName>WebHINQ</tns:ServiceName>
 * 					<tns:Response>1</tns:Response>
 * 					<tns:Error/>
 * 				</tns:BeneProgResp>
 * 				<tns:CurrentStatus>1</tns:CurrentStatus>
 * 				<tns:CurrentStatusReason/>
 * 				<tns:Eligibility>
 * 					<tns:EligibilityPeriods/>
 * 				</tns:Eligibility>
 * 			</tns:VAHI>
 * 		</tns:VAHIs>
 * </tns:EligibilityResponse>
 */
public class EligibilityResponseParser extends CPEResponseParser {
	/**
	 * Parses an array of strings into a JAXB EligibilityResponse.
	 * 
	 * @param uglyStringArray
	 *            Array of uneven strings
	 * 
	 * @return Response XML returned from CPE Service in the form of a
	 *         EligibilityResponse.
	 */
	public EligibilityResponse parseXml(String[] uglyStringArray)
			throws JAXBException {
		// Pieces are joined with no separator. A null or empty array becomes "", which the
		// unmarshaller rejects with a JAXBException.
		String xmlAsOneString = stringArrayToString(uglyStringArray);

		return parseXml(xmlAsOneString);
	}

	/**
	 * Parses an XML string into a JAXB EligibilityResponse.
	 * 
	 * @param xmlToParse
	 *            XML, a String representation
	 * 
	 * @return Response XML returned from CPE Service in the form of a
	 *         EligibilityResponse.
	 */
	public EligibilityResponse parseXml(String xmlToParse)
			throws JAXBException {
		EligibilityResponse eligibilityXml = null;

		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				xmlToParse.getBytes(Charset.forName(RESPONSE_XML_STRING_ENCODING)));

		// Throws ClassCastException if the root element is not an EligibilityResponse.
		JAXBElement<EligibilityResponse> jaxParsedXml = (JAXBElement<EligibilityResponse>) JAXBContext
				.newInstance(JAXB_CONTEXT_PACKAGE).createUnmarshaller()
				.unmarshal(byteArrayInputStream);

		eligibilityXml = (EligibilityResponse) jaxParsedXml.getValue();

		return eligibilityXml;
	}

	/**
	 * Converts the JAXB EligibityResponse into a suitable XML string.
	 * 
	 * @param jaxEligibilityXml
	 *            JAXB CPERespons in the form of a EligibilityResponse.
	 * 
	 * @return Response XML returned from CPE Service in the form of a String.
	 */
	public String toXml(EligibilityResponse jaxEligibilityXml)
			throws JAXBException {
		String eligibilityXml;

		StringWriter stringWriter = new StringWriter();

		JAXBElement<EligibilityResponse> jaxEligibilitElement = new ObjectFactory()
				.createEligibilityResponse(jaxEligibilityXml);
		JAXBContext context = JAXBContext
				.newInstance("gov.va.vba.viers.cpe.services");
		context.createMarshaller().marshal(jaxEligibilitElement, stringWriter);

		eligibilityXml = stringWriter.toString();

		return eligibilityXml;
	}

	/**
	 * Moves the eligibility elements from the tns prefix to the el prefix,
	 * keeping the first Code element under tns.
	 */
	public String correctNamespaces(String xmlToRepair) {
		// This is plain text substitution on prefixes, not namespace rewriting. Every match is
		// rewritten, including text content, and the el prefix must be declared elsewhere in the
		// document. The order of the calls matters. The first tns:Code pair is parked as tns:XXX
		// so the general tns:Code to el:code rename below skips it. The known Code and Description
		// pairs, SB, CWVV, FMP and CHAMPVA, are rewritten to el:XXX and el:YYY before that general
		// rename. The placeholders then become el:Code and el:Description with capital letters,
		// while other codes end up as lowercase el:code and el:description. Example:
		// <tns:Code>SB</tns:Code> becomes <el:XXX>SB</el:XXX> and then <el:Code>SB</el:Code>, but
		// <tns:Code>ZZ</tns:Code> becomes <el:code>ZZ</el:code>. The replaceAll of XXX also
		// restores the parked <tns:XXX> to <tns:Code>. Any literal text XXX or YYY in the input
		// would be rewritten too.
		return xmlToRepair.replaceAll("tns:VAHIs", "el:VAHIs")
				.replaceAll("tns:VAHI", "el:VAHI").replaceAll(
						"tns:CurrentStatusReason", "el:CurrentStatusReason")
				.replaceAll("tns:CurrentStatus", "el:CurrentStatus").replaceAll(
						"tns:EligibilityPeriods", "el:EligibilityPeriods")
				.replaceAll("tns:EligibilityPeriod", "el:EligibilityPeriod")
				.replaceAll("tns:BeginDate", "el:BeginDate").replaceAll(
						"tns:EndDate", "el:EndDate").replaceAll(
						"tns:BenefitProgram", "el:BenefitProgram")
				.replaceFirst("<tns:Code>", "<tns:XXX>")
				.replaceFirst("</tns:Code>", "</tns:XXX>").replaceAll(
						"<tns:Code>SB</tns:Code>", "<el:XXX>SB</el:XXX>")
				.replaceAll("<tns:Description>Spina Bifida</tns:Description>",
						"<el:YYY>Spina Bifida</el:YYY>").replaceAll(
						"<tns:Code>CWVV</tns:Code>", "<el:XXX>CWVV</el:XXX>")
				.replaceAll(
						"<tns:Description>Children of Women Vietnam Veteran"
								+ "</tns:Description>",
						"<el:YYY>Children of Women Vietnam Veteran</el:YYY>")
				.replaceAll("<tns:Code>FMP</tns:Code>", "<el:XXX>FMP</el:XXX>")
				.replaceAll(
						"<tns:Description>Foreign Medical Program</tns:Description>",
						"<el:YYY>Foreign Medical Program</el:YYY>")
				.replaceAll("<tns:Code>CHAMPVA</tns:Code>",
						"<el:XXX>CHAMPVA</el:XXX>").replaceAll(
						"<tns:Description>CHAMPVA</tns:Description>",
						"<el:YYY>CHAMPVA</el:YYY>").replaceAll("tns:Code",
						"el:code").replaceAll("tns:Description",
						"el:description").replaceAll("XXX", "Code")
				.replaceAll("YYY", "Description").replaceFirst("<tns:XXX>",
						"<tns:Code>").replaceFirst("</tns:XXX>", "</tns:Code>");
	}
}
