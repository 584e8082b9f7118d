/*
 * Entry point whose only action is printing that the utility is disabled.
 */
package it.uniroma1.dis.mastro.api.r2rml.impl.cli;

public class MastroQuery {
    
    public static void main(String[] args) {
        System.out.println("Utility disabled");
    }
}
