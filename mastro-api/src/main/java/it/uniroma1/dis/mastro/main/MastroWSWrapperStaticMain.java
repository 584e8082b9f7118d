/*
 * Runs a fixed sequence of generic service calls through MastroWSWrapperStatic. It writes each
 * call's input and output to a report file, and for the instance-page call also the elapsed time.
 * The wrapper must be initialised from a properties file before any call, and every call passes
 * the same environment name. The instance-page request runs twice, so both timings appear in the
 * report.
 */
package it.uniroma1.dis.mastro.main;

import com.quavidor.unfold.model.json.magister.JSONGEOInstancePageRequest;

import it.uniroma1.dis.mastro.ws.api.MastroWSWrapperStatic;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

import org.json.JSONObject;

public class MastroWSWrapperStaticMain {

	public static void main(String[] args) {

		try {
			File reportFile = new File(
					"./src/test/resources/magister/magister_static_result.txt");

			PrintWriter writer;

			// PrintWriter(File) creates or truncates the file, so each run replaces the previous
			// report. A missing directory raises FileNotFoundException, which is only printed.
			writer = new PrintWriter(reportFile);

			//
			// INITIALIZE ENVIRONMENT
			//

			boolean init = MastroWSWrapperStatic
					.init("./src/test/resources/magister/current/mastro.properties");

			// Exits with status 1 when initialisation reports failure, before any service is
			// called.
			if (!init) {
				System.err.println();
				System.exit(1);
			}

			String environmentName = "com.quavidor.unfold.model.json.magister.MagisterWrapper";
			writer.println("USING ENVIRONMENT: " + environmentName);
			writer.println("");
			// Flushing after each block keeps earlier results in the file even if a later call
			// throws and close is never reached.
			writer.flush();

			//
			// QUERY 1
			//

			String serviceName = "getGEOFromConcept";
			// A WKT polygon whose first and last points are equal, which closes the ring, together
			// with a list of class IRIs.
			String inputJSON = "{\"wkt\":\"POLYGON((12.9034423828125 41.680700890219775,12.6287841796875 41.40935740704585,13.3099365234375 41.14721787650023,13.73291015625 41.24641799269245,13.634033203125 41.501988788015794,12.9034423828125 41.680700890219775))\",\"classIris\":[\"magister:Comune\",\"magister:Grotta\"]}";
			
			String outputJSON = MastroWSWrapperStatic.runGenericService(
					environmentName, serviceName, inputJSON);
			
			writer.println("INVOKED FUNCTION: " + serviceName);
			writer.println("INPUT: " + inputJSON);
			writer.println("OUTPUT: " + outputJSON);
			writer.println("");
			writer.flush();

			//
			// QUERY 2
			//

			JSONGEOInstancePageRequest request = new JSONGEOInstancePageRequest();
			request.setInstanceIri("http://www.magister.example/ontology/Colono/Carlo_Bianchi");
			JSONObject requestJsonObj = new JSONObject(request);

			serviceName = "getInstancePage";
			inputJSON = requestJsonObj.toString();

			// Wall-clock milliseconds around the call. The same request is repeated below and
			// timed on its own under labels prefixed with (2).
			long start = System.currentTimeMillis();
			outputJSON = MastroWSWrapperStatic.runGenericService(environmentName,serviceName, inputJSON);
			long end = System.currentTimeMillis();

			writer.println("INVOKED FUNCTION: " + serviceName);
			writer.println("INPUT: " + inputJSON);
			writer.println("OUTPUT: " + outputJSON);

			long time = end - start;
			writer.println("EXEC TIME(): " + time);
			writer.flush();

			start = System.currentTimeMillis();
			outputJSON = MastroWSWrapperStatic.runGenericService(environmentName, serviceName, inputJSON);
			end = System.currentTimeMillis();
			writer.println("(2)INVOKED FUNCTION: " + serviceName);
			writer.println("(2)INPUT: " + inputJSON);
			writer.println("(2)OUTPUT: " + outputJSON);
			time = end - start;
			writer.println("(2)EXEC TIME(): " + time);
			writer.flush();

			writer.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}

}
