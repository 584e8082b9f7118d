/*
 * Runs every command of an Alloy model file through the Alloy4 analyzer and packs the outcome into
 * a ProvingResult. startAlloy4 parses and typechecks the file, translates each command to Kodkod
 * and solves it with the SAT4J solver. For each command it appends a banner line and the textual
 * solution to one output string. The verified flag holds the satisfiability of the last command
 * executed only.
 */
package edu.mit.csail.sdg.alloy4whole;

import edu.mit.csail.sdg.alloy4.A4Reporter;
import edu.mit.csail.sdg.alloy4.Err;
import edu.mit.csail.sdg.alloy4.ErrorWarning;
import edu.mit.csail.sdg.ast.Command;
import edu.mit.csail.sdg.parser.CompModule;
import edu.mit.csail.sdg.parser.CompUtil;
import edu.mit.csail.sdg.translator.A4Options;
import edu.mit.csail.sdg.translator.A4Solution;
import edu.mit.csail.sdg.translator.TranslateAlloyToKodkod;

import kodkod.engine.satlab.SATFactory;

import it.uniroma1.dis.mfis.redia.verifint.control._dataTypes.ProvingResult;

public final class Alloy4External
{
    /**
     * Private constructor: the class only holds the static entry point.
     */
    private Alloy4External() {}

    public static ProvingResult startAlloy4(String fileInputName) throws Err
    {
        // Stays true when the file name is null or the model has no commands, so such calls report
        // verified with only the text built so far.
        boolean isVerified = true;
        String alloy4output = "";

        // Reporter to report potential outputs, allocated by Alloy4
        A4Reporter rep = new A4Reporter() {
                // For example, here we choose to display each "warning" by printing it to System.out
                @Override public void warning(ErrorWarning msg) {
                    // Warnings go to standard output, not into the returned text.
                    System.out.print("Relevance Warning:\n"+msg.toString().trim()+"\n\n");
                    System.out.flush();
                }
            };

        if (fileInputName != null){

            alloy4output += "=========== Parsing+Typechecking "+fileInputName+" =============\n";
            CompModule world = CompUtil.parseEverything_fromFile(rep, null, fileInputName);

            // Choose some default options for how you want to execute the commands
            A4Options options = new A4Options();
            options.solver = SATFactory.get("sat4j");
            
            for (Command command: world.getAllCommands()) {

                alloy4output += "============ Command "+command+": ============\n";

                // Execute the command
                A4Solution ans = TranslateAlloyToKodkod.execute_command(rep, world.getAllReachableSigs(), command, options);

                alloy4output += ans.toString()+"\n";

                // Overwritten on each pass, so earlier commands do not affect the flag; for
                // example, three commands with results sat, unsat, sat give true.
                isVerified = ans.satisfiable();
            }
        }

        return new ProvingResult(isVerified, alloy4output);
    }

}
