/*
 * Command-line entry point that only prints a notice that the utility is disabled.
 */
package it.uniroma1.dis.mastro.api.r2rml.impl.cli;

public class MastroShell {
    
    public static void main(String[] args) {
        System.out.println("Utility disabled");
    }
}
