/*
 * Chooses between the beneficiary and eligibility parsers from the root element's local name,
 * printing status and each VAHI name before the XML. Any root other than BeneficiaryResponse takes
 * the eligibility path.
 */
import gov.va.vba.viers.cpe.services.BeneficiaryResponse;
import gov.va.vba.viers.cpe.services.EligibilityResponse;
import gov.va.vba.viers.cpe.services.parsers.BeneficiaryResponseParser;
import gov.va.vba.viers.cpe.services.parsers.CPEResponseParser;
import gov.va.vba.viers.cpe.services.parsers.EligibilityResponseParser;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.apache.log4j.BasicConfigurator;

/**
 * Parses the response file given as its argument with the parser that its root names, prints
 * its values and writes it back to XML.
 */
public class ParseResponse {
	public static void main(String[] args) throws Exception {
		BasicConfigurator.configure();
		// The file path must be the first argument; with no arguments this indexing throws before
		// anything is read.
		List<String> lines = Files.readAllLines(Paths.get(args[0]));
		// The joined copy feeds the root check and correctNamespaces, while the parsers still
		// receive the separate lines.
		String text = String.join("\n", lines);
		// This parse only finds the root's name, so the chosen parser parses the input a second
		// time.
		String root = CPEResponseParser.stringToXmlDoc(text).getDocumentElement().getLocalName();

		if ("BeneficiaryResponse".equals(root)) {
			BeneficiaryResponseParser parser = new BeneficiaryResponseParser();
			BeneficiaryResponse response = parser.parseXml(lines.toArray(new String[0]));
			System.out.println("Status: " + response.getStatus());
			for (BeneficiaryResponse.VAHIs.VAHI vahi : response.getVAHIs().getVAHI()) {
				System.out.println("VAHI: " + vahi.getBeneficiaryDetail().getFirstName() + " "
						+ vahi.getBeneficiaryDetail().getLastName());
			}
			System.out.println(parser.toXml(response));
		} else {
			EligibilityResponseParser parser = new EligibilityResponseParser();
			EligibilityResponse response = parser.parseXml(lines.toArray(new String[0]));
			System.out.println("Status: " + response.getStatus());
			for (EligibilityResponse.VAHIs.VAHI vahi : response.getVAHIs().getVAHI()) {
				System.out.println("VAHI: " + vahi.getIdentityDetail().getFirstName() + " "
						+ vahi.getIdentityDetail().getLastName());
			}
			System.out.println(parser.toXml(response));
			// Unlike the previous line, which re-serializes the parsed object, this prints the raw
			// joined text passed through correctNamespaces.
			System.out.println(parser.correctNamespaces(text));
		}
	}
}
