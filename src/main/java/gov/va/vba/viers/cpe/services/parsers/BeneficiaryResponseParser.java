package gov.va.vba.viers.cpe.services.parsers;

import gov.va.vba.viers.cpe.services.BeneficiaryResponse;
import gov.va.vba.viers.cpe.services.ObjectFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.Charset;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * A BeneficiaryResponseParser extends CPEResponseParser. It parses the results
 * from a Beneficiary Request. It is used for Beneficiary queries to
 * convert the XML returned in String form into XML in the form of JAXB classes and 
 * convert the JAXB classes into a XML string. This is to parse the XML in the format
 * in the Beneficiary response schema. The parsed data would be in this format 
 * <?xml version="1.0" encoding="UTF-8" standalone="yes" dtd="yes"?> 
 * <tns:BeneficiaryResponse>
 *     <tns:Status>1</tns:Status>
 *     <tns:VAHIs>
 *        <tns:VAHI>
 *           <tns:BeneficiaryDetail>
 *              <tns:FileNumber>999888777</tns:FileNumber>
 *              <tns:SSN>000111222</tns:SSN>
 *              <tns:FirstName>TEST</tns:FirstName>
 *              <tns:MiddleName>JANE</tns:MiddleName>
 *              <tns:LastName>DOE</tns:LastName>
 *              <tns:Suffix variable="true">SR</tns:Suffix>
 *              <tns:DateOfBirth>2002-11-07T00:00:00-05:00</tns:DateOfBirth>
 *              <tns:Gender>M</tns:Gender>
 *              <tns:DateOfSex>2004-11-07T00:00:00-05:00</tns:DateOfSex>
 *              <tns:DateOfDeath>2010-11-07T00:00:00-05:00</tns:DateOfDeath>
 *              <tns:ExceptionsCount variable="true">1</tns:ExceptionsCount>
 *           </tns:BeneficiaryDetail>
 *        </tns:VAHI>
 *     </tns:VAHIs>
 * </tns:BeneficiaryResponse>
 * 
 */
public class BeneficiaryResponseParser extends CPEResponseParser 
{
	/**
	 * Parses an array of strings into a JAXB BenificiaryResponse.
	 * 
	 * @param uglyStringArray
	 *            Array of uneven strings
	 * 
	 * @return Response XML returned from CPE Service in the form of a
	 *         BeneficiaryResponse.
	 */
	public BeneficiaryResponse parseXml(String [] uglyStringArray) 
		throws JAXBException, ParserConfigurationException, SAXException, IOException 
	{
		// Pieces are joined with no separator, so an XML token split across two elements comes
		// back whole. A null or empty array becomes "" and fails in the unmarshaller.
		return parseXml(stringArrayToString(uglyStringArray));
	}


	/**
	 * Parses an XML string into a JAXB BenificiaryResponse.
	 * 
	 * @param xmlToParse
	 *            XML, a String representation
	 * 
	 * @return Response XML returned from CPE Service in the form of a
	 *         BeneficiaryResponse.
	 */
	public BeneficiaryResponse parseXml(String xmlToParse)
			throws JAXBException, ParserConfigurationException, SAXException,
			IOException {
		BeneficiaryResponse beneficiaryXml = null;

		// The string is turned into bytes so the unmarshaller can read it as a stream; the
		// document must be complete here, because one call reads the whole input.
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				xmlToParse.getBytes(Charset.forName(RESPONSE_XML_STRING_ENCODING)));

		// The unmarshalled root must be a BeneficiaryResponse element from this package's context;
		// any other root fails at the cast with a ClassCastException rather than returning null.
		JAXBElement<BeneficiaryResponse> jaxParsedXml = (JAXBElement<BeneficiaryResponse>) JAXBContext
				.newInstance(JAXB_CONTEXT_PACKAGE).createUnmarshaller()
				.unmarshal(byteArrayInputStream);

		beneficiaryXml = (BeneficiaryResponse) jaxParsedXml.getValue();

		return beneficiaryXml;
	}

	
	/**
	 * Converts the JAXB BenificiaryResponse into a suitable XML string.
	 * 
	 * @param jaxBeneficiaryXml
	 *            JAXB CPERespons in the form of a BeneficiaryResponse.
	 * 
	 * @return Response XML returned from CPE Service in the form of a String.
	 */
	public String toXml(BeneficiaryResponse jaxBeneficiaryXml)
			throws JAXBException {
		String beneficiaryXml;

		StringWriter stringWriter = new StringWriter();

		// The root is wrapped through the ObjectFactory because the marshaller needs an element
		// with a name to write the root tag.
		JAXBElement<BeneficiaryResponse> jaxBeneficiaryElement = new ObjectFactory()
				.createBeneficiaryResponse(jaxBeneficiaryXml);
		// This uses the same package as JAXB_CONTEXT_PACKAGE, so parseXml and toXml stay
		// symmetric; change both together.
		JAXBContext context = JAXBContext
				.newInstance("gov.va.vba.viers.cpe.services");
		context.createMarshaller().marshal(jaxBeneficiaryElement, stringWriter);

		beneficiaryXml = stringWriter.toString();

		return beneficiaryXml;
	}
}
