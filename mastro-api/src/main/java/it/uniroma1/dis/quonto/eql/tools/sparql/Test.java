/*
 * Runs one hand-written SPARQL query through Apache Jena and then through the project's rewriting
 * visitor, printing both stages. Many query strings are built first, each covering some mix of
 * FILTER, EXISTS, NOT EXISTS, MINUS, OPTIONAL, UNION, subqueries and aggregates. Only the string
 * passed to QueryFactory.create is parsed; the others are never read. That string is parsed,
 * compiled to a Jena algebra Op, and printed. The Op and the query's prefix map then go to a
 * RewriterVisitor, whose startVisit result is printed. The order matters: the visitor needs the
 * compiled Op, and the prefix map comes from the parsed Query.
 */
package it.uniroma1.dis.quonto.eql.tools.sparql;

import org.apache.jena.query.Query;
import org.apache.jena.query.QueryFactory;
import org.apache.jena.sparql.algebra.Algebra;
import org.apache.jena.sparql.algebra.Op;

/**
 * Holds only a static entry point, so it keeps no state between runs.
 */
public class Test {
	/**
	 * Command-line arguments are ignored; the query to run is chosen in the code by the variable
	 * passed to QueryFactory.create.
	 */
	public static void main(String[] args) {
		// Nested EXISTS that holds a NOT EXISTS, plus AVG with GROUP BY and ORDER BY on aggregate
		// expressions such as AVG(?l*2). There is no space after the prefix IRI, but the parser
		// still splits tokens at the closing angle bracket.
		final String queryString = "PREFIX foaf: <..>SELECT ?name (AVG(?x) AS ?avgX) WHERE {   ?x foaf:name ?name.   ?l foaf:koala ?name   FILTER (     EXISTS {       ?x foaf:knows ?y       FILTER (         NOT EXISTS {           ?y foaf:knows ?x.           ?y foaf:knows ?z          }       )     }   ) } group by ?name ORDER BY AVG(?l*2) AVG(?x) LIMIT 60";
		// MINUS whose right side is a subquery; a NOT EXISTS inside it uses ?y and ?x, which
		// appear nowhere else in the query.
		final String queryString2 = "PREFIX foaf: <..> SELECT ?who \n WHERE {\n   ?who foaf:name ?name\n   MINUS {\n     select ?who WHERE{\n     ?who  foaf:knows ?whom .\n     ?whom foaf:name ?name .\n                 FILTER (         NOT EXISTS {           ?y foaf:knows ?x.           ?y foaf:knows ?name.          }       )   }}\n }";
		// MINUS group filtered with NOT IN over the three string literals 'a', 'z' and 's'.
		final String queryString3 = "PREFIX foaf: <..> SELECT ?who\n WHERE {\n   ?who foaf:name ?name\n   MINUS {\n     ?who  foaf:knows ?whom .\n     ?whom foaf:name ?name .\n                 FILTER (          ?who NOT IN (           'a',           'z',            's'          )       )   }\n }";
		// A projection expression reuses the alias ?fullPrice bound earlier in the same SELECT
		// clause, next to a FILTER EXISTS.
		String queryString4 = "PREFIX ns: <..>"
				+ "PREFIX dc: <..>"
				+ "SELECT  ?title (?p AS ?fullPrice) (?fullPrice*(1-?discount) AS ?customerPrice)\n"
				+ "{ ?x ns:price ?p .\n"
				+ "   ?x dc:title ?title . \n"
				+ "   ?x ns:discount ?discount. \n"
				+ " FILTER(EXISTS{ ?p ns:in ns:city})}\n";
		// MINUS nested inside MINUS, with the outer projection renaming ?x to ?ciao.
		final String queryString5 = "PREFIX : <...>\n"
				+ "Select (?x as ?ciao)\n" + "where {\n" + "\n"
				+ "	?x :a :Person.\n" + "	?x :born_in ?k.\n"
				+ "	?x :livesIn ?y.\n" + "\n" + "	MINUS{\n"
				+ "		?y :country ?z.\n" + "\n"
				+ "		?z :a :ComunistCountry.\n" + "\n"
				+ "			MINUS {\n" + "				?z :supports ?w.\n" + "\n"
				+ "				?w :supports ?k.\n" + "}"
				+ "}}";
		// IN over the numeric list (1,3) inside a plain filter on a join of three triples.
		final String queryString6 = "PREFIX : <...>\n" + "SELECT ?Name \n"
				+ "WHERE { ?Aut :name ?Name . ?Pub :author ?Aut . ?Pub :conf ?Conf\n"
				+ "FILTER (?Conf IN ( 1,3))}";

		// In SPARQL, && binds tighter than ||, so this FILTER is four disjuncts: (?size < 90 &&
		// ?sizer < 90 && NOT EXISTS), (?size + 5 > 100 + ?size), (?size = 20 && NOT IN && NOT
		// EXISTS with its own nested filter), and (?othervar NOT IN). For a numeric ?size the
		// second disjunct reduces to 5 > 100.
		String queryString7 = "PREFIX : <http://data.example/> \n"
				+ "SELECT ?size ?golla \n"
				+ "WHERE { \n"
				+ "	?x :size ?size.\n"
				+ " FILTER(?size < 90 && "
				+ "?sizer < 90 && "
				+ "NOT EXISTS {"
				+ "?sizer :in ?bookstore"
				+ "} || ?size + 5 > 100 + ?size || ?size = 20 && ?size NOT IN(20,40,20) && NOT EXISTS "
				+ "{"
				+ "?sizenna :in ?bookstore "
				+ "FILTER(?polio >= 90+1 && NOT EXISTS {"
				+ "?bels :in ?z."
				+ "} )"
				+ "} || ?othervar NOT IN(20,40,20)"
				+ ")}\n";
		// Same shape as queryString7, but without the ?sizer < 90 conjunct and the last ?othervar
		// disjunct, and the inner filter keeps only the NOT EXISTS. That leaves three top-level
		// disjuncts.
		String queryString11 = "PREFIX : <http://data.example/> \n"
				+ "SELECT ?size ?golla \n"
				+ "WHERE { \n"
				+ "	?x :size ?size.\n"
				+ " FILTER(?size < 90 && "
				+ "NOT EXISTS {"
				+ "?sizer :in ?bookstore"
				+ "} || ?size + 5 > 100 + ?size || ?size = 20 && ?size NOT IN(20,40,20) && NOT EXISTS "
				+ "{"
				+ "?sizenna :in ?bookstore "
				+ "FILTER( NOT EXISTS {"
				+ "?bels :in ?z."
				+ "} )" + "}" + " )}\n";

		// Like queryString11, except that the first NOT EXISTS carries its own FILTER(?sizer =
		// 900), so there is a filter inside a negated pattern on the left of the first ||.
		String queryString12 = "PREFIX : <http://data.example/> \n"
				+ "SELECT ?size \n" + "WHERE { \n" + "	?x :size ?size.\n"
				+ " FILTER(?size < 90 &&" + " NOT EXISTS {"
				+ "?sizer :in ?bookstore. FILTER(?sizer = 900)" + "} || ?size + 5 > 100 + ?size || ?size = 20 && ?size NOT IN(20,40,20) && NOT EXISTS "
				+ "{"
				+ "?sizenna :in ?bookstore "
				+ "FILTER( NOT EXISTS {"
				+ "?bels :in ?z."
				+ "} )"
				+ "} )}\n";

		// Declares the empty prefix twice with the same namespace, and joins a triple with a
		// MIN/GROUP BY subquery on the shared ?y.
		String qs8 = "PREFIX : <http://people.example/> \n"
				+ "PREFIX : <http://people.example/> \n"
				+ "SELECT ?y ?minName \n"
				+ "WHERE { \n"
				+ "	:alice :knows ?y . \n"
				+ "	{ \n"
				+ "		SELECT ?y (MIN(?name) AS ?minName) \n"
				+ "		WHERE { \n"
				+ "		?y :name ?name . \n"
				+ "		} GROUP BY ?y \n"
				+ "	} \n"
				+ "}\n";

		// SELECT * minus an aggregate subquery with HAVING (count(?s) < 10); the two sides share
		// ?s and ?o.
		String queryString9 = "PREFIX dbo: <http://people.example/> \n"
				+ "SELECT * WHERE {\n"
				+ "  ?s ?p ?o\n"
				+ "	 MINUS{\n"
				+ "	   select ?s (count(?s) as ?C) where{\n"
				+ "	   ?s dbo:parent ?o \n"

				+ "		  } group by ?s having (count(?s) < 10)\n"
				+ "	   }\n" + "}";

		// The IN list mixes an arithmetic expression with a string literal, and a second filter
		// compares against a typed xsd:date literal. "a" and ";" use the short syntax for rdf:type
		// and for repeated subjects.
		String queryString10 = "PREFIX xsd: <http://www.w3.org/2001/XMLSchema#>\n"
				+ "PREFIX rdfs: <http://www.w3.org/2000/01/rdf-schema#>        \n"
				+ "PREFIX type: <http://dbpedia.org/class/yago/>\n"
				+ "PREFIX prop: <http://dbpedia.org/property/>\n"
				+ "SELECT ?lbl ?est\n"
				+ "WHERE {\n"
				+ "  ?country rdfs:label ?lbl .\n"
				+ "  FILTER(?lbl*90 IN (?lbl*100, \"Republic\")) .\n"
				+ "  ?country a type:Country108544813 ;\n"
				+ "      prop:establishedDate ?est .\n"
				+ "  FILTER(?est < \"1920-01-01\"^^xsd:date) .\n"
				+ "}";

		// UNION where only the left branch carries a FILTER EXISTS; ?x and ?y each come from one
		// branch, so every result row binds only one of them.
		String queryString13 = "PREFIX dc10:  <http://purl.org/dc/elements/1.0/>\n"
				+ "PREFIX dc11:  <http://purl.org/dc/elements/1.1/>\n"
				+ "\n"
				+ "SELECT ?x ?y\n"
				+ "WHERE  { { ?book dc10:title ?x FILTER (EXISTS{ ?x dc10:in ?library})} UNION { ?book dc11:title  ?y } }";

		// A FILTER placed between groups still applies to the whole enclosing group in SPARQL, so
		// ?book = 10 constrains the join of the subquery and both following groups.
		String queryString14 = "PREFIX dc10:  <http://purl.org/dc/elements/1.0/>\n"
				+ "PREFIX dc11:  <http://purl.org/dc/elements/1.1/>\n"
				+ "\n"
				+ "SELECT ?x ?y (?book as ?op)\n"
				+ "WHERE  { { select ?book where {?book dc10:title ?x}}. FILTER( ?book = 10)."
				+ " { ?book dc11:title  ?y }."
				+ " { ?book dc11:title  ?y. FILTER(EXISTS{ ?a ?b ?c})} }";

		// The same one-variable subquery appears twice and is joined with a triple on ?book; the
		// ?x inside each subquery is not projected, so it stays local.
		String queryString15 = "PREFIX dc10:  <http://purl.org/dc/elements/1.0/>\n"
				+ "PREFIX dc11:  <http://purl.org/dc/elements/1.1/>\n"
				+ "\n"
				+ "SELECT ?x (?book as ?op)\n"
				+ "WHERE  { ?book dc10:title ?x. { select ?book where {?book dc10:title ?x}}. "
				+ " {select ?book where {?book dc10:title ?x}}}";

		// NOT EXISTS whose body is two adjacent groups, which the algebra turns into a join.
		String queryString16 = "PREFIX dc10:  <http://purl.org/dc/elements/1.0/>\n"
				+ "PREFIX dc11:  <http://purl.org/dc/elements/1.1/>\n"
				+ "\n"
				+ "SELECT ?x (?book as ?op)\n"
				+ "WHERE  { ?book dc10:title ?x. "
				+ "{?book dc10:title ?x }. "
				+ "filter(not exists {{?book dc10:title ?x}{?book dc10:title ?x}})}";

		// The subquery projects only ?y, so its ?x and ?w are scoped inside it. The ?w in the
		// EXISTS is therefore not tied to the subquery's ?w.
		String queryString17 = "PREFIX dc10:  <http://purl.org/dc/elements/1.0/>\n"
				+ "PREFIX dc11:  <http://purl.org/dc/elements/1.1/>\n"
				+ "\n"
				+ "SELECT ?x where { {?x dc11:in ?y} "
				+ "{select ?y where {?x dc11:in ?y. ?w dc11:in ?ww}} "
				+ "filter (exists{ ?w dc11:out ?z. ?x dc11:out ?z})}\n";

		// Like queryString17, but the EXISTS body is a join of two groups followed by a MINUS.
		String queryString18 = "PREFIX dc10:  <http://purl.org/dc/elements/1.0/>\n"
				+ "PREFIX dc11:  <http://purl.org/dc/elements/1.1/>\n"
				+ "\n"
				+ "SELECT ?x where { {?x dc11:in ?y} "
				+ "{select ?y where {?x dc11:in ?y. ?w dc11:in ?ww}} "
				+ "filter (exists{{ ?w dc11:out ?z. ?x dc11:out ?z}. { ?w dc11:out ?z. ?x dc11:out ?z} minus { ?w dc11:out ?x}})}\n";

		// ?z is bound only inside the EXISTS, and EXISTS never adds bindings to its caller, so the
		// projected ?z stays unbound in every row.
		String queryString19 = "PREFIX dc10:  <http://purl.org/dc/elements/1.0/>\n"
				+ "PREFIX dc11:  <http://purl.org/dc/elements/1.1/>\n"
				+ "\n"
				+ "SELECT ?z where { ?x dc11:in ?y. "
				+ "filter (exists{ {?w dc11:out ?z.} {?x dc11:out ?z}})}\n";

		// Arithmetic on an aggregate in the projection: AVG(?name)*1000-1 is parsed as
		// (AVG*1000)-1. It sits next to a MIN and a NOT EXISTS filter.
		String queryString20 = "PREFIX : <http://people.example/> \n"
				+ "PREFIX : <http://people.example/> \n"
				+ "SELECT ?y (AVG(?name)*1000-1 AS ?minName) (MIN(?name) AS ?ciccia) \n"
				+ "	WHERE { \n"
				+ "		?y :name ?name . \n "
				+ "      FILTER(NOT EXISTS {?y :livesIn ?z})\n"
				+ "	} GROUP BY ?y \n";

		// Groups by two variables, with a HAVING conjunction. ORDER BY sorts on ?z ascending
		// first, then on ?y + 100 descending; LIMIT 90 is applied after sorting.
		String queryString21 = "PREFIX : <http://people.example/> \n"
				+ "PREFIX : <http://people.example/> \n"
				+ "SELECT ?y ?z\n" + "	WHERE { \n" + "		?y :name ?name . \n "
				+ "      ?z :name ?gino  \n"
				+ "        FILTER(NOT EXISTS {?y :livesIn ?zz})\n" + "	} GROUP BY ?y ?z "
				+ "HAVING ((?y > 9) && (?z + 90 != 80)) \n "
				+ "\n"
				+ " ORDER BY ?z DESC(?y + 100) LIMIT 90";

		// ORDER BY an expression over an aggregate, DESC(COUNT(?p) * 20). One object IRI contains
		// query characters, which stay literal inside angle brackets.
		String queryString22 = "PREFIX foaf: <http://xmlns.com/foaf/0.1/>  "
				+ "PREFIX : <..>\n"
				+ "SELECT ?interest (AVG(?interest) AS ?int) where\n  {\n"
				+ "    ?p :interest <http://www.livejournal.com/interests.bml?int=harry+potter> .\n"
				+ "    ?p foaf:interest ?interest"
				+ "\n"
				+ "  }\n"
				+ "GROUP BY ?interest ORDER BY DESC(COUNT(?p) * 20) LIMIT 10";

		// The # after the first triple starts a SPARQL comment that runs to the next newline. The
		// \n right after it keeps the OPTIONAL clauses in the query.
		String queryString23 = "PREFIX : <..>"
				+ "SELECT ?child ?childLabel ?genderLabel ?birth_date ?date_of_death\n"
				+ "WHERE\n"
				+ "{\n"
				+ "  ?child :P22 :Q76.# ?child  has father Obama\n"
				+ "  OPTIONAL{ ?child :P21 ?gender. }\n"
				+ "  OPTIONAL{ ?child :P569 ?birth_date. }\n"
				+ "  OPTIONAL{ ?child :P570 ?date_of_death. }\n"
				+ "}\n"
				+ "ORDER BY ?child";

		// Starts with a comment line ended by \n, and uses FILTER EXISTS without parentheses, with
		// a nested inequality filter.
		String queryString24 = "# Names of people where it is stated that they know at least one other person.\n"
				+ "PREFIX foaf: <http://xmlns.com/foaf/0.1/>\n"
				+ "SELECT ?name\n"
				+ "WHERE \n"
				+ "{\n"
				+ "  ?x foaf:givenName ?name .\n"
				+ "  FILTER EXISTS { ?x foaf:knows ?who . FILTER(?who != ?x) }\n"
				+ "}\n";

		// FILTER conjunction whose EXISTS holds a grouped subquery with HAVING. The subquery's ?v
		// and ?w are local to it, because only ?V1234 and ?C are projected.
		String queryString25 = " PREFIX : <..> SELECT * {\n"
				+ "    ?s :value ?v .\n"
				+ "    FILTER (?v > 90 && EXISTS {\n"
				+ "       {SELECT ?V1234 (count(?w) AS ?C) {\n"
				+ "            ?V1234 :property ?w .\n"
				+ "            ?w :pro ?v           \n"
				+ "            FILTER(?v < ?w)      \n"
				+ "       }group by ?V1234 having (count(?w) > 90)}\n"
				+ " \n"
				+ "  })\n" + "}";

		// Uses no prefixes at all. The FILTER tests ?s, which the surrounding group never binds.
		// The MINUS side is a subquery with two filters, one wrapping a SELECT * subquery inside
		// NOT EXISTS; LIMIT 10 applies to the final projection.
		String queryString26 = "SELECT (?s AS ?pollo) WHERE {\n"
				+ "  {\n"
				+ "	?sss ?p ?o.\n"
				+ "	FILTER(?s > 0 && EXISTS{?ss ?p ?o})\n"
				+ "	MINUS{\n"
				+ "	select ?s where{\n"
				+ "	  	?s ?z ?o\n"
				+ "       FILTER(?z < 90) "
				+ "       FILTER(NOT EXISTS{ select * {?ffs ?pdf ?o}})	}}\n"
				+ "	\n" + "	\n" + "  }\n" + "}\n" + "LIMIT 10";

		// EXISTS over an aggregate subquery that projects only ?C. Its HAVING refers to ?hpp and
		// ?y, and ?hpp is a different variable from the outer ?hp.
		String queryString27 = " PREFIX : <..> SELECT ?s {\n"
				+ "    ?s :hasCar ?c .\n"
				+ "    ?c :hasCav ?hp .\n"
				+ "    FILTER (EXISTS {\n"
				+ "       {SELECT (count(?w) AS ?C) {\n"
				+ "            ?x :a :Car .\n"
				+ "            ?x :brand :Mercedes. \n"
				+ "            ?x :hasCav ?w. \n"
				+ "            ?y :hasKoala ?x"
				+ "       }group by ?x having (?C > ?hpp + ?y)}\n " + "\n"
				+ "  })\n" + "}";

		// Two levels of EXISTS; the inner one wraps a SELECT * subquery with a HAVING on avg(?h)
		// and no GROUP BY.
		String queryString28 = "PREFIX : <..> \n"
				+ "select ?b where { ?a ?b ?c filter(EXISTS{ ?z ?g ?b. ?zz ?g ?b. filter(?z < 90 && ?z < ?c ). "
				+ "filter(exists{select * { ?gh ?b ?h filter(?h < ?zz)} having (avg(?h) > ?gh) })})}";

		// Projects COUNT(?name)*80 under an alias and sorts descending by that alias, so ORDER BY
		// sees the computed value. For example, three rows per name give 240.
		String queryString29 = "PREFIX walls: <http://wallscope.co.uk/ontology/olympics/>\n"
				+ "PREFIX rdfs: <http://www.w3.org/2000/01/rdf-schema#>\n"
				+ "SELECT ?name (COUNT(?name)*80 As ?noOfMedals)\n"
				+ "WHERE {\n"
				+ "  ?instance walls:athlete ?athlete ;\n"
				+ "            walls:medal   ?medal .\n"
				+ "  ?athlete  rdfs:label    ?name .\n"
				+ "}\n"
				+ "GROUP BY ?name\n" + "ORDER BY DESC(?noOfMedals)";

		// Two separate filters on one group, one mixing NOT EXISTS with a comparison, the other an
		// EXISTS over a grouped subquery. Its HAVING multiplies the alias ?noOfKids by the outer
		// ?z.
		String queryString31 = "PREFIX : <..>\n"
				+ "SELECT ?x where {\n"
				+ "	?x :livesIn ?y.\n"
				+ "	?y :in :Rome.\n"
				+ "	?x :hasAge ?z.\n"
				+ "	FILTER(NOT EXISTS{?x :eats :Vegetables} && ?z < 50).\n"
				+ "	FILTER(EXISTS{ SELECT (count(?kid) AS ?noOfKids) where {\n"
				+ "			    ?x :hasKid ?kid.\n"
				+ "			  }group by ?x\n"
				+ "			   having (?noOfKids * ?z > 200) \n"
				+ "			  })\n" + "}";

		// A grouped subquery whose own filter contains EXISTS, minus another subquery on ?s, with
		// the outer alias ?pollo and LIMIT 10.
		String queryString32 = "SELECT (?s AS ?pollo) WHERE {\n"
				+ "  {\n"
				+ "	{select ?s where {?s ?p ?o.\n"
				+ "	FILTER(?s > 0 && EXISTS{?s ?p ?o})} group by ?s} \n"
				+ "	MINUS{\n" + "	select ?s where{\n" + "	  	?s ?z ?o\n"
				+ "	}}\n" + "	\n" + "	\n" + "  }\n" + "}\n" + "LIMIT 10";

		// The NOT EXISTS body compares its own ?d2 with ?d1 from the outer group, so the negated
		// pattern depends on each outer row.
		String queryString33 = "PREFIX : <..> SELECT ?name WHERE {\n"
				+ "	?x a :Author.\n"
				+ "	?x :name ?name.\n"
				+ "	?y :writtenBy ?x.\n"
				+ "	?y :genre :Horror.\n"
				+ "            ?y :dateOfPublication ?d1\n"
				+ "	FILTER( NOT EXISTS { ?z :writtenBy ?x.\n"
				+ "				  ?z :genre :Lovestory.\n"
				+ "				   ?z :dateOfPublication ?d2.\n"
				+ "				   FILTER( ?d2 < ?d1)})\n" + "\n"
				+ "}";

		// GROUP BY with a parenthesized expression, and HAVING and ORDER BY on the projected alias
		// ?longDate (for example, ?date 97 gives 1997, which passes > 1996).
		String queryString34 = "PREFIX : <..> SELECT (?date + 1900 AS ?longDate) (count(?book) as ?noBook) WHERE {\n"
				+ "	?book a :Book.\n"
				+ "	?book :dateOfPublication ?date.\n"
				+ "} GROUP BY (?date) \n"
				+ "  HAVING (?longDate > 1996)\n"
				+ "  ORDER BY ?longDate";

		// IN over three integers combined with an equality test on a second, unrelated variable,
		// ?en.
		String queryString35 = "PREFIX : <..> SELECT ?title WHERE {\n"
				+ "	?x a :Book.\n"
				+ "	?x :title ?title.\n"
				+ "            ?x :dateOfPublication ?date.\n"
				+ "            ?y :editionNumber ?en.\n"
				+ "	FILTER(?date IN (96,98,99) && ?en = 1)\n" + "\n" + "}";

		// Differs from queryString36 only in the MINUS subquery, which projects ?title; its body
		// {?x :genre :Horror} never binds ?title.
		String queryString36error = "PREFIX : <..> SELECT ?title WHERE {\n"
				+ "	?x a :Book.\n"
				+ "	?x :title ?title.\n"
				+ "            MINUS{ SELECT ?title WHERE {?x :genre :Horror}\n"
				+ "	 }\n" + "}";

		// MINUS over a subquery that projects ?x, the variable shared with the outer pattern.
		String queryString36 = "PREFIX : <..> SELECT ?title WHERE {\n"
				+ "	?x a :Book.\n"
				+ "	?x :title ?title.\n"
				+ "            MINUS{ SELECT ?x WHERE {?x :genre :Horror}\n"
				+ "	 }\n" + "}";

		// Aggregate over a subquery that itself aggregates with GROUP BY; the subquery projects
		// only ?c.
		String queryString37 = "PREFIX : <..> SELECT (AVG(?x) AS ?avg) where {\n"
				+ "	SELECT (COUNT(?x) AS ?c) where {\n"
				+ "		?x a :Book.\n"
				+ "		?x :hasEdition ?ed.\n"
				+ "	}GROUP BY ?x\n" + "}";

		// Two nested EXISTS levels, with the innermost triple using ?s in all three positions.
		String queryString38 = "PREFIX : <..> select * where {?s ?p ?o. filter(exists{?s ?z ?o. "
				+ "filter(exists{?s ?s ?s. filter(?s < ?z)})})}";

		// HAVING on the AVG alias ?asize, while grouping by ?x, which is not projected.
		String queryString39 = "PREFIX : <http://data.example/> \n"
				+ "SELECT (AVG(?size) AS ?asize) \n"
				+ "WHERE { \n"
				+ "	?x :size ?size \n"
				+ "} GROUP BY ?x \n" + "HAVING(?asize > 10)\n";

		// OPTIONAL whose right side is a subquery projecting only ?person, so the projected ?age
		// is never bound.
		String queryString40 = "PREFIX info:        <http://somewhere/peopleInfo#>\n"
				+ "PREFIX vcard:      <http://www.w3.org/2001/vcard-rdf/3.0#>\n"
				+ "\n"
				+ "SELECT ?person ?age\n"
				+ "WHERE\n"
				+ "{\n"
				+ "    ?person vcard:FN  ?name .\n"
				+ "    OPTIONAL { select ?person where { ?person info:age ?age}}\n"
				+ "}";

		// NOT EXISTS over a body that joins triples with an aggregate subquery, which projects
		// ?name next to MIN(?name) while grouping only by ?y. Both ?z ?z ?z patterns force a
		// single value into all three positions.
		String queryString41 = "PREFIX : <http://people.example/> \n"
				+ "PREFIX : <http://people.example/> \n"
				+ "SELECT ?y ?minName \n"
				+ "WHERE { \n"
				+ "	:alice :knows ?y.\n"
				+ "	filter(not exists{?alice :knows ?y. ?alice :name ?name. ?z ?z ?z. { \n"
				+ "		SELECT ?y ?name (MIN(?name) AS ?minName) \n"
				+ "		WHERE { \n"
				+ "		?y :name ?name . ?z ?z ?z. filter(?z < 90)\n"
				+ "		} GROUP BY ?y \n" + "	}}) \n" + "}\n";

		// UNION of two branches whose subjects are anonymous [] blank nodes, each binding a
		// different projected variable.
		String queryString42 = " PREFIX : <http://people.example/>  "
				+ "SELECT ?name1 ?name2\n" + "WHERE\n" + "{\n"
				+ "   { [] :name ?name1 } \n" + "     UNION \n"
				+ "   { [] :FN ?name2 }\n" + "}";

		// Plain NOT EXISTS with one triple correlated to the outer ?x.
		String queryString43 = "PREFIX : <..> "
				+ "SELECT ?name "
				+ "WHERE"
				+ "{"
				+ "?x a :Author. "
				+ "?x :name ?name. "
				+ "FILTER( NOT EXISTS {"
				+ "?y :writtenBy ?x"
				+ "})"
				+ "}";

		// NOT EXISTS over a two-triple body that shares ?x with the outer group.
		String queryString44 = "PREFIX : <..> "
				+ "select ?title "
				+ "where {\n"
				+ "	?x :title ?title.\n"
				+ "	?x :hasEdition ?y.\n"
				+ "	?y a :EconomicEdition.\n"
				+ "	FILTER(NOT EXISTS{"
				+ "?x :hasEdition ?z. "
				+ "?z a :SpecialEdition"
				+ "})\n"
				+ "}";

		// NOT EXISTS with an inner FILTER comparing ?h to a string literal; ?d links the negated
		// body to the outer rows.
		String queryString45 = "PREFIX : <..> "
				+ "select ?n ?g "
				+ "where {\n"
				+ "	?x :writtenBy ?d.\n"
				+ "	?d :name ?n.\n"
				+ "	?x :genre ?g\n"
				+ "	FILTER(NOT EXISTS"
				+ "{"
				+ "?y :writtenBy ?d. "
				+ "?y :genre ?h. "
				+ "FILTER(?h = \"Mystery\")"
				+ "})\n"
				+ "}";

		// COUNT with GROUP BY, ORDER BY the count alias, then LIMIT 50.
		String queryString46 = "prefix : <..> "
				+ "select ?n (count(?x) as ?noOfBooks)"
				+ " where {\n"
				+ "	?x :writtenBy ?d.\n"
				+ "	?d :name ?n.\n"
				+ "}group by ?n"
				+ "\n"
				+ "order by ?noOfBooks"
				+ "\n" + "limit 50";

		// ?w * 30 / 2 is evaluated left to right as (?w*30)/2; for ?w = 0.5 that is 7.5 < 10. The
		// parentheses make the NOT EXISTS ... || EXISTS pair a single conjunct.
		String queryString47 = "PREFIX : <..> \n"
				+ "SELECT ?x WHERE { ?x :knows ?y. ?x :weights ?w  "
				+ "FILTER(?w * 30 / 2 < 10 &&"
				+ " (NOT EXISTS{"
				+ "?z :loves ?x "
				+ "FILTER( NOT EXISTS{"
				+ "?z :loves ?p"
				+ "})}"
				+ " || EXISTS"
				+ "{"
				+ "?u :hates ?x"
				+ "}"
				+ "))}";

		// The same OPTIONAL appears three times in a row, separated by dots, each binding the same
		// ?name.
		String queryString48 = "PREFIX : <..> "
				+ "select ?d ?name "
				+ "where {\n"
				+ "	?x :writtenBy ?d.\n"
				+ "	OPTIONAL{?d :name ?name"
				+ "}.OPTIONAL{?d :name ?name."
				+ "}.OPTIONAL{?d :name ?name."
				+ "}" + "\n" + "}";

		// A single filter on the subject variable; ?name is projected but never bound.
		String queryString488 = "PREFIX : <..> "
				+ "select ?d ?name "
				+ "where {\n"
				+ "	?x :writtenBy ?d.\n"
				+ "	filter(?x < 20)\n" + "}";

		// Without the inner parentheses, && would bind the second EXISTS to the first and || would
		// split differently. Here it is (EXISTS || EXISTS) && EXISTS.
		String queryString49 = "PREFIX : <..> \n"
				+ "select ?t "
				+ "where {\n"
				+ "	?x :writtenBy ?d.\n"
				+ "	?x :title ?t\n"
				+ "	FILTER((EXISTS {"
				+ "?x :genre \"Horror\""
				+ "} || EXISTS{"
				+ "?x :genre \"Mystery\""
				+ "}) && EXISTS{?d :name ?name}"
				+ ")\n" + "}";

		/*
		 * IMDB QUERIES
		 */

		String queryStringIMDB = "PREFIX obda: <https://w3id.org/obda/vocabulary#>\n"
				+ "PREFIX mo: <http://www.movieontology.org/ontology/>\n"
				+ "PREFIX : <http://www.movieontology.org/ontology/>\n"
				+ "\n"
				+ "#----------------------------------------------------------\n"
				+ "# Find the directors whose movies made always better than the budget\n"
				+ "#--------------------------------------------------------\n"
				+ "\n"
				+ "select ?name where {\n"
				+ "	?director a :Film_Director.\n"
				+ "	?director mo:name ?name\n"
				+ "	FILTER(NOT EXISTS{?movie mo:hasDirector ?director. ?movie mo:gross ?gross. ?movie mo:budget ?budget. FILTER(?budget > ?gross)})\n"
				+ "\n" + "}";

		// The bracketed blank-node property list stands for an unnamed series node with two
		// properties. AVG is grouped by ?pyear.
		String queryStringIMDB2 = "PREFIX xsd: <http://www.w3.org/2001/XMLSchema#> \n"
				+ "PREFIX mo: <http://www.movieontology.org/ontology/>\n"
				+ "PREFIX : <http://www.movieontology.org/ontology/>\n"
				+ "PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>\n"
				+ "\n"
				+ "\n"
				+ "#-----------------------------------------------------------\n"
				+ "# Average rating for each,\n"
				+ "# release dates, production year, rating of the TV series named\n"
				+ "# \"The Simpsons\".\n"
				+ "#-----------------------------------------------------------\n"
				+ "SELECT ?pyear (AVG(?epRating) AS ?avgRating) \n"
				+ "WHERE {\n"
				+ "    ?episode a mo:Episode;\n"
				+ "             mo:rating ?epRating;\n"
				+ "             mo:productionYear ?pyear;\n"
				+ "             mo:episodeNr ?epNum;\n"
				+ "             mo:isEpisodeOf [\n"
				+ "                 a mo:TVSeries;\n"
				+ "                 mo:title \"The Simpsons\"^^xsd:string\n"
				+ "             ].\n" + "}GROUP BY ?pyear";

		// The empty lines between the concatenated parts add nothing to the query string. The NOT
		// EXISTS shares ?pyear with the outer pattern and filters on 6 > ?epRating; DISTINCT and
		// LIMIT 30 apply last.
		String queryStringIMDB3 = "PREFIX xsd: <http://www.w3.org/2001/XMLSchema#>\n"

				+ "PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>\n"

				+ "PREFIX rdfs: <http://www.w3.org/2000/01/rdf-schema#>\n"

				+ "PREFIX mo: <http://www.movieontology.org/ontology/>\n"

				+ "PREFIX imdb: <http://imdb.com/data/>\n"

				+ "PREFIX db: <http://dbpedia.org/ontology/>\n"

				+ "PREFIX dbr: <http://dbpedia.org/resource/>\n"

				+ "\n"

				+ "#-----------------------------------------------------------\n"

				+ "# All years in which there is no episode that received less than 7 as rating\n"

				+ "#-----------------------------------------------------------\n"

				+ "SELECT DISTINCT ?pyear\n"

				+ "WHERE {\n"

				+ "    ?episode a mo:Episode;\n"

				+ "             mo:title ?epTitle;\n"

				+ "             mo:productionYear ?pyear;\n"

				+ "             mo:isEpisodeOf [\n"

				+ "                 a mo:TVSeries;\n"

				+ "                 mo:title \"The Simpsons\"^^xsd:string\n"

				+ "             ].\n"

				+ "      FILTER(?pyear > 1997 && NOT EXISTS{\n"

				+ "            	  ?ep mo:rating ?epRating.\n"

				+ "            	  ?ep mo:productionYear ?pyear.\n"

				+ "            	  ?ep mo:isEpisodeOf [\n"

				+ "                     a mo:TVSeries;\n"

				+ "                     mo:title \"The Simpsons\"^^xsd:string\n"

				+ "                 ]. \n"

				+ "                 FILTER(6>?epRating)\n"

				+ "                 }\n"

				+ "             )\n"

				+ "}LIMIT 30";

		// The subquery's HAVING (?cc > 5) keeps names with at least 6 counted titles. Its inner
		// FILTER pairs a comparison with EXISTS. Its ?title is not projected, so it does not join
		// with the outer ?title.
		String queryStringIMDB4 = "PREFIX obda: <https://w3id.org/obda/vocabulary#>\n"
				+ "PREFIX owl: <http://www.w3.org/2002/07/owl#>\n"
				+ "PREFIX imdb: <http://imdb.com/data/>\n"
				+ "PREFIX xsd: <http://www.w3.org/2001/XMLSchema#>\n"
				+ "PREFIX rdfs: <http://www.w3.org/2000/01/rdf-schema#>\n"
				+ "PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>\n"
				+ "PREFIX ns: <http://creativecommons.org/ns#>\n"
				+ "PREFIX mo: <http://www.movieontology.org/ontology/>\n"
				+ "PREFIX : <http://www.movieontology.org/ontology/>\n"
				+ "PREFIX dc: <http://purl.org/dc/elements/1.1/>\n"
				+ "PREFIX xml: <http://www.w3.org/XML/1998/namespace>\n"
				+ "\n"
				+ "#----------------------------------------------------------------------------------------------------------\n"
				+ "# Find all actors that played in Pulp Fiction, that also played in at least 6 movies from Tarantino\n"
				+ "#----------------------------------------------------------------------------------------------------------\n"
				+ "\n"
				+ "select ?name where {\n"
				+ "	?title a mo:Title;\n"
				+ "         mo:hasActor ?actor;\n"
				+ "         mo:title \"Pulp Fiction\"^^xsd:string.\n"
				+ "     ?actor mo:name ?name.\n"
				+ "	{\n"
				+ "	    select ?name (count(?tit) as ?cc) where {\n"
				+ "		    ?title a mo:Title;\n"
				+ "	             mo:hasDirector [ mo:name \"Tarantino, Quentin\"^^xsd:string ];\n"
				+ "	             mo:hasActor ?actors;\n"
				+ "	             mo:title ?tit.\n"
				+ "	         ?actor mo:name ?name.\n"
				+ "            filter(?tit < 20"
				+ " && "
				+ "EXISTS{?actors :loves ?k}"
				+ ")	"
				+ "	}group by ?name\n"
				+ "		 having (?cc > 5)\n" + "	}\n" + "}";

		// Repeats several PREFIX declarations with the same namespaces. Dividing two integers in
		// SPARQL gives a decimal, so a year of 2003 gives 2003/1000 + 1 = 3.003. The IN list
		// includes the expression 1994 + 1, which evaluates to 1995.
		String queryStringIMDB5 = "PREFIX obda: <https://w3id.org/obda/vocabulary#>\n"
				+ "PREFIX owl: <http://www.w3.org/2002/07/owl#>\n"
				+ "PREFIX imdb: <http://imdb.com/data/>\n"
				+ "PREFIX vann: <http://purl.org/vocab/vann/>\n"
				+ "PREFIX terms: <http://purl.org/dc/terms/>\n"
				+ "PREFIX dbo: <http://dbpedia.org/ontology/>\n"
				+ "PREFIX dbr: <http://dbpedia.org/resource/>\n"
				+ "PREFIX xsd: <http://www.w3.org/2001/XMLSchema#>\n"
				+ "PREFIX rdfs: <http://www.w3.org/2000/01/rdf-schema#>\n"
				+ "PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>\n"
				+ "PREFIX ns: <http://creativecommons.org/ns#>\n"
				+ "PREFIX terms1: <http://open.vocab.org/terms/>\n"
				+ "PREFIX mo: <http://www.movieontology.org/ontology/>\n"
				+ "PREFIX : <http://www.movieontology.org/ontology/>\n"
				+ "PREFIX dc: <http://purl.org/dc/elements/1.1/>\n"
				+ "PREFIX xml: <http://www.w3.org/XML/1998/namespace>\n"
				+ "PREFIX powder-s: <http://www.w3.org/2007/05/powder-s#>\n"
				+ "PREFIX page: <http://dbpedia.org/page/>\n"
				+ "PREFIX foaf: <http://xmlns.com/foaf/0.1/>\n"
				+ "PREFIX owl2xml: <http://www.w3.org/2006/12/owl2-xml#>\n"
				+ "\n"
				+ "PREFIX xsd: <http://www.w3.org/2001/XMLSchema#>\n"
				+ "PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>\n"
				+ "PREFIX rdfs: <http://www.w3.org/2000/01/rdf-schema#>\n"
				+ "PREFIX mo: <http://www.movieontology.org/ontology/>\n"
				+ "PREFIX imdb: <http://imdb.com/data/>\n"
				+ "PREFIX db: <http://dbpedia.org/ontology/>\n"
				+ "PREFIX dbr: <http://dbpedia.org/resource/>\n"
				+ "\n"
				+ "#-----------------------------------------------------------\n"
				+ "# All the from Q.T. made in year 2003,15,95 or with a > 40kk budget\n"
				+ "# Show millennium it was made\n"
				+ "#-----------------------------------------------------------\n"
				+ "SELECT DISTINCT (?title AS ?movieTitle) (((?year/1000) + 1) AS ?millennium) ?year\n"
				+ "WHERE {\n" + "   ?movie a mo:Movie;\n"
				+ "          mo:title ?title;\n"
				+ "          mo:hasDirector [ mo:name \"Tarantino, Quentin\"^^xsd:string ];\n"
				+ "          mo:productionYear ?year;\n"
				+ "          FILTER(?year IN (2003,2015,1994 + 1))\n"
				+ "}ORDER BY ?movieTitle";

		// The comment line holds a second # but still ends at its \n, so the following SELECT is
		// parsed. The OPTIONAL right side is a subquery projecting ?movie and ?budget.
		String queryStringIMDB6 = "PREFIX xsd: <http://www.w3.org/2001/XMLSchema#>\n"
				+ "PREFIX rdfs: <http://www.w3.org/2000/01/rdf-schema#>\n"
				+ "PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>\n"
				+ "PREFIX ns: <http://creativecommons.org/ns#>\n"
				+ "PREFIX mo: <http://www.movieontology.org/ontology/>\n"
				+ "PREFIX : <http://www.movieontology.org/ontology/>\n"
				+ "PREFIX dc: <http://purl.org/dc/elements/1.1/>\n"
				+ "\n"
				+ "#-----------------------------------------------------------\n"
				+ "# All the movies from S.S. with their budget (if included)\n"
				+ "# Spiega che sei obbligato a usare hasDirector solo per un fatto di prestazioni#-----------------------------------------------------------\n"
				+ "SELECT DISTINCT ?movie ?title ?budget\n" + "WHERE {\n"
				+ "   ?movie a mo:Movie;\n" + "          mo:title ?title;\n"
				+ "          mo:hasDirector [ mo:name \"Spielberg, Steven\"^^xsd:string ];\n"
				+ "          OPTIONAL{select ?movie ?budget where {"
				+ "?movie a mo:Movie;\n"
				+ "          	mo:budget ?budget;\n"
				+ "          	mo:hasDirector [ mo:name \"Spielberg, Steven\"^^xsd:string ];"
				+ "}}\n" + "}LIMIT 50";

		// MINUS removes outer rows whose ?actor also matches the right side. ?actor is the only
		// variable the two sides share, since ?m differs from ?movie.
		String queryStringIMDB7 = "PREFIX xsd: <http://www.w3.org/2001/XMLSchema#>\n"

				+ "PREFIX rdfs: <http://www.w3.org/2000/01/rdf-schema#>\n"

				+ "PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>\n"

				+ "PREFIX ns: <http://creativecommons.org/ns#>\n"

				+ "PREFIX terms1: <http://open.vocab.org/terms/>\n"

				+ "PREFIX mo: <http://www.movieontology.org/ontology/>\n"

				+ "PREFIX : <http://www.movieontology.org/ontology/>\n"

				+ "\n"

				+ "\n"

				+ "#-----------------------------------------------------------\n"

				+ "# All actors that played in Tarantino Movies minus the one that played in Pulp Fiction\n"

				+ "# (SLJ non ci sta)\n"

				+ "#-----------------------------------------------------------\n"

				+ "SELECT DISTINCT ?name\n"

				+ "WHERE {\n"

				+ "   ?movie a mo:Movie;\n"

				+ "          mo:hasActor ?actor;\n"

				+ "          mo:hasDirector [ mo:name \"Tarantino, Quentin\"^^xsd:string ].\n"

				+ "    ?actor mo:name ?name.\n"

				+ "    MINUS{ ?m a mo:Movie;\n"

				+ "    		    mo:hasActor ?actor;\n"

				+ "    		    mo:title \"Pulp Fiction\"^^xsd:string}\n"

				+ "}";

		// The explicit blank node label _:b0 is scoped to the EXISTS group. The nested NOT EXISTS
		// compares its ?pyear with ?year from the outermost group, two levels up.
		String queryStringIMDB8 = "PREFIX xsd: <http://www.w3.org/2001/XMLSchema#>\n"
				+ "PREFIX rdfs: <http://www.w3.org/2000/01/rdf-schema#>\n"
				+ "PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>\n"
				+ "PREFIX ns: <http://creativecommons.org/ns#>\n"
				+ "PREFIX terms1: <http://open.vocab.org/terms/>\n"
				+ "PREFIX mo: <http://www.movieontology.org/ontology/>\n"
				+ "PREFIX : <http://www.movieontology.org/ontology/>\n"
				+ "\n"
				+ "SELECT DISTINCT ?name WHERE\n"
				+ "    { ?movie  rdf:type           mo:Movie ;\n"
				+ "              mo:title           ?title ;\n"
				+ "              mo:title           \"Harry Potter And The Prisoner of Azkaban\"^^xsd:string ;\n"
				+ "              mo:hasActor        ?actor .\n"
				+ "      ?actor  mo:name            ?name .\n"
				+ "      ?movie  mo:productionYear  ?year\n"
				+ "      FILTER(EXISTS { ?m    mo:hasDirector  _:b0 .\n"
				+ "                     _:b0  mo:name         \"Chbosky, Stephen\"^^xsd:string .\n"
				+ "                     ?m    mo:hasActor     ?actor.\n"
				+ "                     FILTER(NOT EXISTS{ ?mo    mo:hasActor     ?actor.\n"
				+ "                          			?mo    mo:productionYear ?pyear.\n"
				+ "                          			?company mo:produced ?mo.\n"
				+ "                          			?mo    mo:hasDirector ?dir.\n"
				+ "                          			?dir   mo:name \"Condon, Bill\"^^xsd:string.\n"
				+ "                          			?company mo:companyName \"Walt Disney Pictures\"^^xsd:string.\n"
				+ "                          			FILTER(?year > ?pyear)\n"
				+ "                     })\n" + "                   }\n"
				+ "             )\n" + "    }";

		// The prefixes : and mo: are declared with the same namespace, so :hasActor and
		// mo:hasActor name the same IRI. The FILTER is (EXISTS || EXISTS) && ?year >= 1995.
		String queryStringIMDB9 = "PREFIX obda: <https://w3id.org/obda/vocabulary#>\n"
				+ "PREFIX owl: <http://www.w3.org/2002/07/owl#>\n"
				+ "PREFIX imdb: <http://imdb.com/data/>\n"
				+ "PREFIX vann: <http://purl.org/vocab/vann/>\n"
				+ "PREFIX terms: <http://purl.org/dc/terms/>\n"
				+ "PREFIX dbo: <http://dbpedia.org/ontology/>\n"
				+ "PREFIX dbr: <http://dbpedia.org/resource/>\n"
				+ "PREFIX xsd: <http://www.w3.org/2001/XMLSchema#>\n"
				+ "PREFIX rdfs: <http://www.w3.org/2000/01/rdf-schema#>\n"
				+ "PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>\n"
				+ "PREFIX ns: <http://creativecommons.org/ns#>\n"
				+ "PREFIX terms1: <http://open.vocab.org/terms/>\n"
				+ "PREFIX mo: <http://www.movieontology.org/ontology/>\n"
				+ "PREFIX : <http://www.movieontology.org/ontology/>\n"
				+ "PREFIX dc: <http://purl.org/dc/elements/1.1/>\n"
				+ "PREFIX xml: <http://www.w3.org/XML/1998/namespace>\n"
				+ "PREFIX powder-s: <http://www.w3.org/2007/05/powder-s#>\n"
				+ "PREFIX page: <http://dbpedia.org/page/>\n"
				+ "PREFIX foaf: <http://xmlns.com/foaf/0.1/>\n"
				+ "PREFIX owl2xml: <http://www.w3.org/2006/12/owl2-xml#>\n"
				+ "\n"
				+ "\n"
				+ "\n"
				+ "#--------------------------------------------------------------------\n"
				+ "# All the from Q.T. which acts either Samuel L Jackson or Uma Turman. Order by year DESC\n"
				+ "#-------------------------------------------------------------------\n"
				+ "SELECT DISTINCT ?title ?year\n" + "WHERE {\n"
				+ "   ?movie a mo:Movie;\n"
				+ "          mo:title ?title;\n"
				+ "          mo:hasDirector [ mo:name \"Tarantino, Quentin\"^^xsd:string ];\n"
				+ "          mo:productionYear ?year;\n"
				+ "   FILTER((EXISTS{?movie :hasActor [mo:name \"Jackson, Samuel L.\"]; "
				+ "mo:hasDirector [ mo:name \"Tarantino, Quentin\"^^xsd:string ].} || "
				+ "EXISTS {?movie :hasActor [mo:name \"Thurman, Uma\"]; mo:hasDirector [ mo:name \"Tarantino, Quentin\"^^xsd:string ].})"
				+ " && ?year >= 1995 )\n"
				+ "          \n"
				+ "} ORDER BY DESC(?year)";

		// The NOT EXISTS filter comes before the nested group, but it applies to the whole
		// enclosing group, so ?c is bound by that group's triple. The nested group carries its own
		// EXISTS filter.
		String queryString50 = "PREFIX : <..> select ?a where { ?a :knows ?b. "
				+ "FILTER(NOT EXISTS{?c :in ?tumadre}){?a :loves ?c filter(EXISTS{?a :hates ?c})" + "}"
				+ "" + "}";

		// EXISTS over a body that joins a triple with a subquery projecting ?a and ?b.
		String queryString51 = "PREFIX : <..> select ?a where { ?a :knows ?b. filter(EXISTS{?a :lo ?g { select ?a ?b where {?a :aa ?b}}})}";

		// Two top-level filters and a MINUS in one group. The first EXISTS holds an inner EXISTS
		// && NOT EXISTS conjunction over ?p.
		String queryString52 = "prefix : <..> select ?a where {?a :knows ?b. filter(EXISTS{?c :loves ?a. ?d :loves ?a. FILTER(EXISTS{?d :hates ?p} && NOT EXISTS{?c :kills ?p})}). FILTER(EXISTS{?d :op ?c. ?c :opo ?a}). MINUS {?a :knowsss ?c}"
				+ "}";

		// UNION of a triple and a filtered subquery, inside a group whose FILTER(?a < 20) applies
		// to the union's results.
		String queryString53 = "PREFIX : <..> select ?a where {{{?a :loves ?b.} UNION{ select ?a where {?a :kills ?c filter(?c < 20)"
				+ "}" + ""
				+ "}. FILTER(?a < 20)}" + "}";

		// This string decides which query flows through the rest of main. A syntax error throws
		// here, outside the try block, so it ends main with an uncaught exception.
		Query query = QueryFactory.create(queryString53);

		// Turns the parsed query into an algebra tree in which groups become joins, FILTER becomes
		// a filter node, and EXISTS becomes an expression wrapping a sub-operator.
		Op op = Algebra.compile(query);

		// Passed to the visitor's constructor; the value matches the name of the variable parsed
		// above.
		String resFileName = "queryString53";

		// Prints the algebra tree in Jena's parenthesized text form, before any rewriting, for
		// comparison with the visitor's output.
		System.out.println(op);

		// Catches failures only during visitor construction and the visit, not during parsing or
		// compiling.
		try {
			// The visitor gets the same Op that startVisit receives next, plus the query's map
			// from prefix to namespace string.
			RewriterVisitorBase rwb = new RewriterVisitor(op, query
					.getPrefixMapping().getNsPrefixMap(), resFileName);

			// println goes through String.valueOf, so a null result prints as "null" rather than
			// throwing.
			System.out.println(rwb.startVisit(op));
		}

		catch (Exception e) {
			// Any Exception from the visitor is printed here and main returns normally; Errors are
			// not caught.
			e.printStackTrace();
		}
	}
}
