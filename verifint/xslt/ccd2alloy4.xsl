<?xml version="1.0" encoding="UTF-8"?>
<!--
  Translates a class diagram, as written by XmlMarshaller (JAXB, root ccdDiagram), into an Alloy
  model whose last command is satisfiable exactly when every class of the diagram can have
  instances together (CCDAlloy4Prover keeps the result of the last command).

  - a class is a subset signature of Object (top-level signatures would be disjoint, which would
    empty every subclass), named by its identifierName; an attribute is a field of it over
    DataValue, its multiplicity bounds how many values each object has;
  - an association is a field of the one signature Links, over the product of the participant
    classes; in a binary association the multiplicity of a role bounds, as in UML, how many
    objects of its class are linked to each object at the other end;
  - a generalization makes every subclass a subset of the base class; disjoint makes subclasses
    pairwise disjoint, complete makes the base class the union of its subclasses.
  A maximum of 32767 (Multiplicity.UNBOUNDED) puts no upper bound.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="text" encoding="UTF-8"/>

<xsl:variable name="unbounded" select="32767"/>

<xsl:template match="/ccdDiagram">
module <xsl:value-of select="name"/>

sig Object {}
sig DataValue {}
<xsl:apply-templates select="components/class"/>
<xsl:if test="components/association">
one sig Links {
<xsl:for-each select="components/association">
  <xsl:value-of select="@identifierName"/>: <xsl:for-each select="roles/role"><xsl:value-of select="participantClass"/><xsl:if test="position() != last()"> -> </xsl:if></xsl:for-each><xsl:if test="position() != last()">,</xsl:if>
</xsl:for-each>
}
</xsl:if>
<xsl:apply-templates select="components/association[count(roles/role) = 2]"/>
<xsl:apply-templates select="components/generalization"/>
run { <xsl:for-each select="components/class">some <xsl:value-of select="@identifierName"/><xsl:if test="position() != last()"> and </xsl:if></xsl:for-each> } for 4 but 5 Int
</xsl:template>

<xsl:template match="class">
sig <xsl:value-of select="@identifierName"/> in Object {
<xsl:for-each select="properties/attribute">
  <xsl:value-of select="@identifierName"/>: set DataValue<xsl:if test="position() != last()">,</xsl:if>
</xsl:for-each>
}
<xsl:for-each select="properties/attribute[multiplicity]">
  <xsl:call-template name="bounds">
    <xsl:with-param name="objects" select="../../@identifierName"/>
    <xsl:with-param name="linked" select="concat('x.', @identifierName)"/>
    <xsl:with-param name="multiplicity" select="multiplicity"/>
  </xsl:call-template>
</xsl:for-each>
</xsl:template>

<xsl:template match="association">
  <xsl:variable name="field" select="concat('Links.', @identifierName)"/>
  <xsl:variable name="first" select="roles/role[1]"/>
  <xsl:variable name="second" select="roles/role[2]"/>
  <xsl:if test="$first/multiplicity">
    <xsl:call-template name="bounds">
      <xsl:with-param name="objects" select="$second/participantClass"/>
      <xsl:with-param name="linked" select="concat($field, '.x')"/>
      <xsl:with-param name="multiplicity" select="$first/multiplicity"/>
    </xsl:call-template>
  </xsl:if>
  <xsl:if test="$second/multiplicity">
    <xsl:call-template name="bounds">
      <xsl:with-param name="objects" select="$first/participantClass"/>
      <xsl:with-param name="linked" select="concat('x.(', $field, ')')"/>
      <xsl:with-param name="multiplicity" select="$second/multiplicity"/>
    </xsl:call-template>
  </xsl:if>
</xsl:template>

<xsl:template match="generalization">
  <xsl:variable name="base" select="baseClass"/>
  <xsl:for-each select="subClasses/subClass">
fact { <xsl:value-of select="."/> in <xsl:value-of select="$base"/> }
  </xsl:for-each>
  <xsl:if test="@disjoint = 'true'">
    <xsl:for-each select="subClasses/subClass">
      <xsl:variable name="sub" select="."/>
      <xsl:for-each select="following-sibling::subClass">
fact { no <xsl:value-of select="$sub"/> &amp; <xsl:value-of select="."/> }
      </xsl:for-each>
    </xsl:for-each>
  </xsl:if>
  <xsl:if test="@complete = 'true'">
fact { <xsl:value-of select="$base"/> in <xsl:for-each select="subClasses/subClass"><xsl:value-of select="."/><xsl:if test="position() != last()"> + </xsl:if></xsl:for-each> }
  </xsl:if>
</xsl:template>

<!-- every x in objects is linked to between minimum and maximum elements of linked -->
<xsl:template name="bounds">
  <xsl:param name="objects"/>
  <xsl:param name="linked"/>
  <xsl:param name="multiplicity"/>
fact { all x: <xsl:value-of select="$objects"/> | #<xsl:value-of select="$linked"/> &gt;= <xsl:value-of select="$multiplicity/@minimum"/> }
  <xsl:if test="$multiplicity/@maximum != $unbounded">
fact { all x: <xsl:value-of select="$objects"/> | #<xsl:value-of select="$linked"/> &lt;= <xsl:value-of select="$multiplicity/@maximum"/> }
  </xsl:if>
</xsl:template>

</xsl:stylesheet>
