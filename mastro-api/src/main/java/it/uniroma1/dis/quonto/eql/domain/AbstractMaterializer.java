package it.uniroma1.dis.quonto.eql.domain;

/**
 * 
 * This abstract class represents a generic materializer of table definitions
 * 
 */
public abstract class AbstractMaterializer implements IMaterializer {


}
