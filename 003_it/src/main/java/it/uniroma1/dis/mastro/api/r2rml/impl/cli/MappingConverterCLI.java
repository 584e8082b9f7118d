package it.uniroma1.dis.mastro.api.r2rml.impl.cli;

public class MappingConverterCLI {

    public static void main(String[] args) {
        // Prints a notice and returns; any command-line arguments are ignored.
        System.out.println("Utility disabled"); 
    }
}
