package it.uniroma1.dis.quonto.mapping.domain.impl;

/**
 * The mapping rewriter that QueryMappingRewriterLenzerini unfolds through. Nothing in the code tells this
 * variant apart from MappingRewriter, so it rewrites with MappingRewriter's algorithm.
 */
public class MappingRewriterLenzerini extends MappingRewriter {
}
