/*
 * Materializes a SPARQL table by handing the whole job to the reasoner's query monitor as an
 * export-to-database record, without reading rows itself. run() builds an INSERT template, bundles
 * it with the temporary database's connection settings as JSON, registers the record, then polls
 * until the runner has a thread for the returned channel and joins it. It relies on the table,
 * reasoner and DB settings that the inherited init and configure fill in, so both must be called
 * before run.
 */
package it.uniroma1.dis.quonto.eql.domain.impl;

import com.quavidor.unfold.model.json.JSONDBInfo;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.quonto.eql.exceptions.EQLProcessorException;
import it.uniroma1.dis.quonto.eql.exceptions.EQLProcessorRuntimeException;

import java.util.UUID;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultiThreadSparqlTableMaterializer extends SparqlTableMaterializer {

    private static Logger logger = LoggerFactory.getLogger(MultiThreadSparqlTableMaterializer.class);

    public MultiThreadSparqlTableMaterializer() {
    }

    @Override
    public void run() {
        long t = System.currentTimeMillis();
        this.running = true;
        try {
            logger.debug("Materializing table " + table.getId());
            // Populating
            MastroAPI m = (MastroAPI) mastro;

            // Builds one quoted placeholder per signature column, numbered from 1; for three
            // columns the result is insert into T values ( '[1]', '[2]', '[3]').
            String insert = "insert into " + table.getId() + " values ( '[1]'";
            for (int i = 2; i <= table.getSignatureSize(); i++) {
                insert = insert + ", '[" + i + "]'";
            }
            insert = insert + ")";
            JSONDBInfo i = new JSONDBInfo();
            i.setUrl(this.dbinfo.getUrl());
            i.setDriver(this.dbinfo.getDriver());
            i.setUsername(this.dbinfo.getUsername());
            i.setPassword(this.dbinfo.getPassword());
            i.setInsertStatement(insert);
            String data = new JSONObject(i).toString();
            // The returned channel number is the key used below to find the runner's thread; the
            // description, the random Q_ name and both 1 arguments are fixed values.
            int ch = m.getOBDAQueryMonitor().createNewExportToDbQueryRecord(table.getCode(),
                    "test description", "Q_" + UUID.randomUUID().toString(),
                    1, 1, data, "MultiThreadSparqlTableMaterializer.class");
            System.out.println(ch);
            // Wait until the query runner has started the thread for the channel
            Thread thread = m.getOBDAQueryRunner().getThread(ch);
            while (thread == null) {
                Thread.sleep(500);
                thread = m.getOBDAQueryRunner().getThread(ch);
            }
            System.out.println("Waiting for query thread to finish");
            thread.join();
            t = System.currentTimeMillis() - t;
            logger.debug("Elapsed time " + t);
        } catch (EQLProcessorException e) {
            throw new EQLProcessorRuntimeException("Cannot get the name of the Sparql table: " + e.getMessage(), e);
        } catch (InterruptedException e) {
            throw new EQLProcessorRuntimeException(e);
        } finally {
            // running is reset however run ends, as in SparqlTableMaterializer.
            this.running = false;
        }
    }

}
