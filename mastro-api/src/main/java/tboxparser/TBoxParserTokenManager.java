/*
 * Splits the character stream read through JavaCharStream into Token objects, one per getNextToken
 * call, for the parser that uses TBoxParserConstants. getNextToken skips codes 9, 10 and 13, then
 * jjMoveStringLiteralDfa0_0 and its chain of jjMoveStringLiteralDfaN_0 methods match fixed
 * literals one character at a time, narrowing two bit sets of candidate kinds. When no literal can
 * go on, jjStartNfa_0 or jjStartNfaWithStates_0 hands the current character to jjMoveNfa_0, which
 * scans names, numbers, quoted text and comments. All of these share curChar, jjmatchedKind and
 * jjmatchedPos, and each step expects curChar to already hold the character at the position it is
 * given. getNextToken then backs the stream up to the end of the recorded match, builds the token
 * with jjFillToken and returns it, chains it as a special token or drops it, as jjtoToken,
 * jjtoSpecial and jjtoSkip decide. When nothing matches, it throws a TokenMgrError.
 */
package tboxparser;

/** Token Manager. */
public class TBoxParserTokenManager implements TBoxParserConstants
{

	  /** Debug output. */
	  public  java.io.PrintStream debugStream = System.out;
	  /** Set debug output. */
	  public  void setDebugStream(java.io.PrintStream ds) { debugStream = ds; }
/**
 * Called when literal matching stops after position pos. active0 bit k stands for token kind k and
 * active1 bit k for kind 64 + k; these are the literal kinds still possible. It may record a
 * fallback match in jjmatchedKind/jjmatchedPos (90 or 93 in most branches). It returns the NFA
 * state to continue from, or -1 when no pattern can continue, in which case only what was already
 * recorded stands.
 */
private final int jjStopStringLiteralDfa_0(int pos, long active0, long active1)
{
   // Each case is one position, and its tests run in order, so the first mask that hits picks the
   // state. State 48 continues a kind 90 name, states 51 and 52 continue a kind 93 name that began
   // with ':', 47 and 49 are digit states, 50 is inside double-quoted text, 2 continues a name,
   // and 4 is the state just after ':'.
   switch (pos)
   {
      case 0:
         // Active1 bit 46 is kind 110, the literal "0". Its fallback is a kind 83 number,
         // continued in digit state 47, the state that Dfa0 uses for the same character.
         if ((active1 & 0x400000000000L) != 0L)
         {
            jjmatchedKind = 83;
            return 47;
         }
         // These masks hold the literals whose first character is a letter: kinds 5 to 11, 29 to
         // 63, most of 64 to 81, and 101 and 102. One letter alone is already a kind 90 name
         // through state 0, so kind 90 is the fallback and state 48 lets more name characters
         // extend it.
         if ((active0 & 0xffffffffe0000fe0L) != 0L || (active1 & 0x6000037fbfL) != 0L)
         {
            jjmatchedKind = 90;
            return 48;
         }
         // Active0 bits 12 to 28 and active1 bits 18, 36 and 49 are kinds 12 to 28, 82, 100 and
         // 113, all starting with ':'. Dfa0 already recorded the lone ':' as kind 100, so no
         // fallback is written and state 4 only waits for a letter to start a kind 93 name.
         if ((active0 & 0x1ffff000L) != 0L || (active1 & 0x2001000040000L) != 0L)
            return 4;
         // The remaining single candidates each map to a state that fits their first character:
         // '.' (kind 107) to digit state 49, "1" (kind 70) to 47, the double quote (kind 97) to 50
         // and "q" (kind 79) to 48. Dfa0 reaches these characters through jjStartNfaWithStates_0,
         // which has already recorded the lone character, so nothing is written here.
         if ((active1 & 0x80000000000L) != 0L)
            return 49;
         if ((active1 & 0x40L) != 0L)
            return 47;
         if ((active1 & 0x200000000L) != 0L)
            return 50;
         if ((active1 & 0x8000L) != 0L)
            return 48;
         return -1;
      case 1:
         // After two characters of a ':' literal, for example ":s" of ":string", the text so far
         // is already a kind 93 name: ':' leads to state 4 and one letter there accepts kind 93.
         // That is why kind 93 is the fallback and state 51 continues it.
         if ((active0 & 0x1ffff000L) != 0L || (active1 & 0x40000L) != 0L)
         {
            // The jjmatchedPos check leaves alone a match already recorded at this same position,
            // so an exact literal found there is not replaced by the fallback kind.
            if (jjmatchedPos != 1)
            {
               jjmatchedKind = 93;
               jjmatchedPos = 1;
            }
            return 51;
         }
         // Unlike position 0, bits 6 and 7 ("XSD" and "XS") are missing from this mask. The next
         // test sends them to state 48 without a fallback, because the 'S' step in
         // jjMoveStringLiteralDfa1_0 records kind 7 at position 1 itself.
         if ((active0 & 0xffffffffe0000f20L) != 0L || (active1 & 0x6000037fbfL) != 0L)
         {
            if (jjmatchedPos != 1)
            {
               jjmatchedKind = 90;
               jjmatchedPos = 1;
            }
            return 48;
         }
         if ((active0 & 0xc0L) != 0L)
            return 48;
         return -1;
      case 2:
         if ((active0 & 0xffffffffe0000f00L) != 0L || (active1 & 0x6000027fbfL) != 0L)
         {
            jjmatchedKind = 90;
            jjmatchedPos = 2;
            return 48;
         }
         // Kinds 5, 6 and 80 ("RDF", "XSD" and "ASK") are three characters long and end at
         // position 2 through jjStartNfaWithStates_0, which records them. Only the continuing
         // state is returned, so a letter after them can still turn the text into a longer kind 90
         // name.
         if ((active0 & 0x60L) != 0L || (active1 & 0x10000L) != 0L)
            return 48;
         // The ':' literals still alive after three characters fall back to kind 93 at position 2
         // and continue in state 51. This mask shares no bit with the kind 90 mask above, so the
         // order of the two tests does not decide anything here.
         if ((active0 & 0x1ffff000L) != 0L || (active1 & 0x40000L) != 0L)
         {
            jjmatchedKind = 93;
            jjmatchedPos = 2;
            return 51;
         }
         return -1;
      case 3:
         // Active1 bit 14 is kind 78, "deny", which ends at position 3 and records itself. Only
         // state 48 is returned, so a following letter makes the whole word a longer kind 90 name.
         if ((active1 & 0x4000L) != 0L)
            return 48;
         if ((active0 & 0xffffffffe0000000L) != 0L || (active1 & 0x4000023fbdL) != 0L)
         {
            jjmatchedKind = 90;
            jjmatchedPos = 3;
            return 48;
         }
         if ((active0 & 0x1ffff000L) != 0L || (active1 & 0x40000L) != 0L)
         {
            jjmatchedKind = 93;
            jjmatchedPos = 3;
            return 51;
         }
         // These are the literals with ':' at index 3: "xsd:string", "xsd:date", "xsd:float" and
         // "xsd:int" (kinds 8 to 11), "owl:Thing" (65) and "xsd:anyType" (101). A kind 90 name
         // cannot contain ':', so the best fallback is the three letters before it, ending at
         // position 2, and no pattern state can continue.
         if ((active0 & 0xf00L) != 0L || (active1 & 0x2000000002L) != 0L)
         {
            // Here the fallback is recorded at position 2 only when nothing of that length or
            // longer was matched yet, and -1 stops the NFA.
            if (jjmatchedPos < 2)
            {
               jjmatchedKind = 90;
               jjmatchedPos = 2;
            }
            return -1;
         }
         return -1;
      case 4:
         if ((active0 & 0xffffffffe0000000L) != 0L || (active1 & 0x4000003fbdL) != 0L)
         {
            if (jjmatchedPos != 4)
            {
               jjmatchedKind = 90;
               jjmatchedPos = 4;
            }
            return 48;
         }
         if ((active0 & 0x1f71f000L) != 0L)
         {
            if (jjmatchedPos != 4)
            {
               jjmatchedKind = 93;
               jjmatchedPos = 4;
            }
            return 51;
         }
         if ((active1 & 0x20000L) != 0L)
            return 48;
         // Bits 17, 18, 19 and 23 with active1 bit 18 are ":dateTime", ":time", ":date", ":gDay"
         // and ":type". After five characters, ":time", ":gDay" and ":type" have ended and
         // recorded themselves, and ":date" was recorded by the character step, so state 51 is
         // returned without overwriting the match.
         if ((active0 & 0x8e0000L) != 0L || (active1 & 0x40000L) != 0L)
            return 51;
         if ((active0 & 0xf00L) != 0L || (active1 & 0x2000000002L) != 0L)
         {
            if (jjmatchedPos < 2)
            {
               jjmatchedKind = 90;
               jjmatchedPos = 2;
            }
            return -1;
         }
         return -1;
      case 5:
         if ((active0 & 0xffffffffe0000000L) != 0L || (active1 & 0x4000003bbdL) != 0L)
         {
            if (jjmatchedPos != 5)
            {
               jjmatchedKind = 90;
               jjmatchedPos = 5;
            }
            return 48;
         }
         if ((active0 & 0x1b437000L) != 0L)
         {
            if (jjmatchedPos != 5)
            {
               jjmatchedKind = 93;
               jjmatchedPos = 5;
            }
            return 51;
         }
         // Active1 bit 10 is kind 74, "KeyFor", which ends at position 5 and records itself. State
         // 48 is enough to let further name characters take over as kind 90.
         if ((active1 & 0x400L) != 0L)
            return 48;
         // Bit 26 is ":base64Binary", the only ':' literal whose sixth character is a digit. From
         // here it continues in state 52, which for codes 64 to 127 queues only states 5 and 6,
         // while state 51 also queues state 4.
         if ((active0 & 0x4000000L) != 0L)
         {
            if (jjmatchedPos != 5)
            {
               jjmatchedKind = 93;
               jjmatchedPos = 5;
            }
            return 52;
         }
         // Bits 15, 20 and 21 are ":float", ":gYearMonth" and ":gYear". ":float" ends at position
         // 5 and ":gYear" is recorded at position 5 by the 'r' step, so the NFA continues in state
         // 51 without a fallback write.
         if ((active0 & 0x308000L) != 0L)
            return 51;
         if ((active0 & 0xf00L) != 0L || (active1 & 0x2000000002L) != 0L)
         {
            if (jjmatchedPos < 2)
            {
               jjmatchedKind = 90;
               jjmatchedPos = 2;
            }
            return -1;
         }
         return -1;
      case 6:
         if ((active0 & 0x12126000L) != 0L)
         {
            if (jjmatchedPos != 6)
            {
               jjmatchedKind = 93;
               jjmatchedPos = 6;
            }
            return 51;
         }
         if ((active0 & 0x4000000L) != 0L)
         {
            if (jjmatchedPos != 6)
            {
               jjmatchedKind = 93;
               jjmatchedPos = 6;
            }
            return 52;
         }
         if ((active0 & 0xffffffffe0000000L) != 0L || (active1 & 0x4000003b3dL) != 0L)
         {
            if (jjmatchedPos != 6)
            {
               jjmatchedKind = 90;
               jjmatchedPos = 6;
            }
            return 48;
         }
         // Active1 bit 7 is kind 71, "Comment", seven characters long, which ends here and records
         // itself before state 48 takes over.
         if ((active1 & 0x80L) != 0L)
            return 48;
         // Bits 12, 16, 22, 24 and 27 are ":string", ":double", ":gMonthDay", ":gMonth" and
         // ":anyURI". ":string", ":double" and ":anyURI" end at position 6, and ":gMonth" is
         // recorded there while ":gMonthDay" shares its prefix, so nothing is overwritten.
         if ((active0 & 0x9411000L) != 0L)
            return 51;
         if ((active0 & 0xf00L) != 0L || (active1 & 0x2000000002L) != 0L)
         {
            if (jjmatchedPos < 2)
            {
               jjmatchedKind = 90;
               jjmatchedPos = 2;
            }
            return -1;
         }
         return -1;
      case 7:
         if ((active0 & 0x2520000L) != 0L)
         {
            jjmatchedKind = 93;
            jjmatchedPos = 7;
            return 51;
         }
         if ((active0 & 0xffffffffe0000000L) != 0L || (active1 & 0x4000003339L) != 0L)
         {
            jjmatchedKind = 90;
            jjmatchedPos = 7;
            return 48;
         }
         // Active1 bits 2 and 11 are "OWLClass" (66) and "TestRole" (75), both eight characters
         // long and ending at position 7. They have recorded themselves, so only state 48 is
         // returned.
         if ((active1 & 0x804L) != 0L)
            return 48;
         // Bits 13, 14 and 28 are ":boolean", ":integer" and ":anyType", which all end at position
         // 7 and continue as kind 93 names from state 51.
         if ((active0 & 0x10006000L) != 0L)
            return 51;
         if ((active0 & 0x700L) != 0L || (active1 & 0x2000000002L) != 0L)
         {
            if (jjmatchedPos < 2)
            {
               jjmatchedKind = 90;
               jjmatchedPos = 2;
            }
            return -1;
         }
         if ((active0 & 0x4000000L) != 0L)
         {
            jjmatchedKind = 93;
            jjmatchedPos = 7;
            return 52;
         }
         return -1;
      case 8:
         if ((active0 & 0xffffffffe0000000L) != 0L || (active1 & 0x4000003339L) != 0L)
         {
            jjmatchedKind = 90;
            jjmatchedPos = 8;
            return 48;
         }
         if ((active0 & 0x2500000L) != 0L)
         {
            jjmatchedKind = 93;
            jjmatchedPos = 8;
            return 51;
         }
         if ((active0 & 0x4000000L) != 0L)
         {
            jjmatchedKind = 93;
            jjmatchedPos = 8;
            return 52;
         }
         if ((active0 & 0x20000L) != 0L)
            return 51;
         if ((active0 & 0x500L) != 0L || (active1 & 0x2000000002L) != 0L)
         {
            if (jjmatchedPos < 2)
            {
               jjmatchedKind = 90;
               jjmatchedPos = 2;
            }
            return -1;
         }
         return -1;
      case 9:
         if ((active0 & 0x4000000L) != 0L)
         {
            jjmatchedKind = 93;
            jjmatchedPos = 9;
            return 52;
         }
         if ((active0 & 0xffffffffe0000000L) != 0L || (active1 & 0x4000003338L) != 0L)
         {
            jjmatchedKind = 90;
            jjmatchedPos = 9;
            return 48;
         }
         // Active1 bit 0 is kind 64, "SubClassOf", ten characters long, which has ended at
         // position 9 and recorded itself.
         if ((active1 & 1L) != 0L)
            return 48;
         // Bits 22 and 25 are ":gMonthDay" and ":hexBinary", both ten characters long, ending at
         // position 9 with their own record.
         if ((active0 & 0x2400000L) != 0L)
            return 51;
         if ((active0 & 0x100L) != 0L || (active1 & 0x2000000000L) != 0L)
         {
            if (jjmatchedPos < 2)
            {
               jjmatchedKind = 90;
               jjmatchedPos = 2;
            }
            return -1;
         }
         if ((active0 & 0x100000L) != 0L)
         {
            jjmatchedKind = 93;
            jjmatchedPos = 9;
            return 51;
         }
         return -1;
      case 10:
         if ((active0 & 0x4000000L) != 0L)
         {
            if (jjmatchedPos != 10)
            {
               jjmatchedKind = 93;
               jjmatchedPos = 10;
            }
            return 52;
         }
         if ((active0 & 0xffffffffe0000000L) != 0L || (active1 & 0x4000003300L) != 0L)
         {
            if (jjmatchedPos != 10)
            {
               jjmatchedKind = 90;
               jjmatchedPos = 10;
            }
            return 48;
         }
         if ((active1 & 0x2000000000L) != 0L)
         {
            if (jjmatchedPos < 2)
            {
               jjmatchedKind = 90;
               jjmatchedPos = 2;
            }
            return -1;
         }
         // Active1 bits 3, 4 and 5 are "Declaration", "Declaration2" and "Declaration3".
         // "Declaration" is recorded at position 10 by the 'n' step, so state 48 is returned
         // without replacing it.
         if ((active1 & 0x38L) != 0L)
            return 48;
         // Bit 20 is ":gYearMonth", eleven characters long, which ends at position 10 and
         // continues as a ':' name from state 51.
         if ((active0 & 0x100000L) != 0L)
            return 51;
         return -1;
      case 11:
         if ((active1 & 0x30L) != 0L)
            return 2;
         if ((active0 & 0xbdfbffffe0000000L) != 0L || (active1 & 0x4000003200L) != 0L)
         {
            if (jjmatchedPos != 11)
            {
               jjmatchedKind = 90;
               jjmatchedPos = 11;
            }
            return 48;
         }
         // Bits 50, 57 and 62 with active1 bit 8 are "DataPropertyDomain", "DataPropertyRange",
         // "DataProperty" and "DataPropertyAssertion". All share the twelve characters of kind 62,
         // which the 'y' step recorded at position 11, so state 48 is returned and that record
         // stands.
         if ((active0 & 0x4204000000000000L) != 0L || (active1 & 0x100L) != 0L)
            return 48;
         if ((active0 & 0x4000000L) != 0L)
         {
            if (jjmatchedPos != 11)
            {
               jjmatchedKind = 93;
               jjmatchedPos = 11;
            }
            return 52;
         }
         return -1;
      case 12:
         if ((active0 & 0xbfffffffe0000000L) != 0L || (active1 & 0x4000002300L) != 0L)
         {
            jjmatchedKind = 90;
            jjmatchedPos = 12;
            return 48;
         }
         // Bit 26 is ":base64Binary", thirteen characters long, which ends at position 12 through
         // state 52 and records itself.
         if ((active0 & 0x4000000L) != 0L)
            return 52;
         // Active1 bit 12 is "CompositionOf" (kind 76), which ends at position 12 with its own
         // record.
         if ((active1 & 0x1000L) != 0L)
            return 48;
         return -1;
      case 13:
         if ((active0 & 0xbb56fffe0000000L) != 0L || (active1 & 0x4000002100L) != 0L)
         {
            if (jjmatchedPos != 13)
            {
               jjmatchedKind = 90;
               jjmatchedPos = 13;
            }
            return 48;
         }
         // These bits are kinds 44, 47, 49, 51, 54, 58, 60, 61 and 63 and active1 kind 73. All but
         // kind 61 start with "ObjectProperty", whose fourteen characters the 'y' step recorded as
         // kind 60 at position 13. "ClassAssertion" (61) ends there and records itself.
         if ((active0 & 0xb44a900000000000L) != 0L || (active1 & 0x200L) != 0L)
            return 48;
         return -1;
      case 14:
         if ((active0 & 0x87ffffffe0000000L) != 0L || (active1 & 0x4000002300L) != 0L)
         {
            jjmatchedKind = 90;
            jjmatchedPos = 14;
            return 48;
         }
         // Bit 59 is "DisjointClasses", fifteen characters long, ending at position 14 and already
         // recorded.
         if ((active0 & 0x800000000000000L) != 0L)
            return 48;
         return -1;
      case 15:
         if ((active0 & 0x87ffffffe0000000L) != 0L || (active1 & 0x4000002300L) != 0L)
         {
            jjmatchedKind = 90;
            jjmatchedPos = 15;
            return 48;
         }
         return -1;
      case 16:
         if ((active0 & 0x856fffffe0000000L) != 0L || (active1 & 0x4000002300L) != 0L)
         {
            jjmatchedKind = 90;
            jjmatchedPos = 16;
            return 48;
         }
         // Bits 52, 55 and 57 are "EquivalentClasses", "SubDataPropertyOf" and
         // "DataPropertyRange", each seventeen characters long and ending at position 16.
         if ((active0 & 0x290000000000000L) != 0L)
            return 48;
         return -1;
      case 17:
         if ((active0 & 0x100ffefe0000000L) != 0L || (active1 & 0x4000002300L) != 0L)
         {
            if (jjmatchedPos != 17)
            {
               jjmatchedKind = 90;
               jjmatchedPos = 17;
            }
            return 48;
         }
         // Kinds 36, 48, 50 and 53 ("ObjectComplementOf", "DataMinCardinality",
         // "DataPropertyDomain", "DataSomeValuesFrom") end at position 17. Kind 63 is recorded
         // there and kinds 49, 51, 54 and 58 share its prefix, so every match at this position is
         // already in place.
         if ((active0 & 0x846f001000000000L) != 0L)
            return 48;
         return -1;
      case 18:
         if ((active0 & 0x54a3fefe0000000L) != 0L || (active1 & 0x4000002300L) != 0L)
         {
            jjmatchedKind = 90;
            jjmatchedPos = 18;
            return 48;
         }
         // Bits 46 and 47 are "SubObjectPropertyOf" and "ObjectPropertyRange", nineteen characters
         // each, which end at position 18.
         if ((active0 & 0xc00000000000L) != 0L)
            return 48;
         return -1;
      case 19:
         if ((active0 & 0x54a07efe0000000L) != 0L || (active1 & 0x4000002300L) != 0L)
         {
            jjmatchedKind = 90;
            jjmatchedPos = 19;
            return 48;
         }
         // Bits 43, 44 and 45 are "ObjectMinCardinality", "ObjectPropertyDomain" and
         // "ObjectSomeValuesFrom", twenty characters each, ending at position 19.
         if ((active0 & 0x380000000000L) != 0L)
            return 48;
         return -1;
      case 20:
         if ((active0 & 0x54a07efe0000000L) != 0L || (active1 & 0x4000000200L) != 0L)
         {
            jjmatchedKind = 90;
            jjmatchedPos = 20;
            return 48;
         }
         // Active1 bits 8 and 13 are "DataPropertyAssertion" and "InverseDataPropertyOf", which
         // end at position 20 and record themselves.
         if ((active1 & 0x2100L) != 0L)
            return 48;
         return -1;
      case 21:
         if ((active0 & 0x54a06aee0000000L) != 0L || (active1 & 0x4000000200L) != 0L)
         {
            jjmatchedKind = 90;
            jjmatchedPos = 21;
            return 48;
         }
         // Bits 32, 38 and 40 are "EquivalentDataProperty", "FunctionalDataProperty" and
         // "DisjointDataProperties", which end at position 21.
         if ((active0 & 0x14100000000L) != 0L)
            return 48;
         return -1;
      case 22:
         if ((active0 & 0x4a0286e0000000L) != 0L || (active1 & 0x4000000000L) != 0L)
         {
            jjmatchedKind = 90;
            jjmatchedPos = 22;
            return 48;
         }
         // Kinds 35, 37, 42, 56 and 58 and active1 kind 73 are the 23-character literals, such as
         // "SymmetricObjectProperty" and "ObjectPropertyAssertion", all ending at position 22.
         if ((active0 & 0x500042800000000L) != 0L || (active1 & 0x200L) != 0L)
            return 48;
         return -1;
      case 23:
         if ((active0 & 0x42020220000000L) != 0L || (active1 & 0x4000000000L) != 0L)
         {
            if (jjmatchedPos != 23)
            {
               jjmatchedKind = 90;
               jjmatchedPos = 23;
            }
            return 48;
         }
         // Kinds 30, 34 and 51 ("AsymmetricObjectProperty", "DisjointObjectProperties",
         // "ObjectPropertyDataDomain") end at position 23. Kind 31 is recorded there and kind 39
         // extends it.
         if ((active0 & 0x80084c0000000L) != 0L)
            return 48;
         return -1;
      case 24:
         if ((active0 & 0x42028220000000L) != 0L)
         {
            jjmatchedKind = 90;
            jjmatchedPos = 24;
            return 48;
         }
         return -1;
      case 25:
         if ((active0 & 0x42008200000000L) != 0L)
         {
            jjmatchedKind = 90;
            jjmatchedPos = 25;
            return 48;
         }
         // Bits 29 and 41 are "EquivalentObjectProperties" and "DisjointObjectPropertyData", 26
         // characters each, ending at position 25.
         if ((active0 & 0x20020000000L) != 0L)
            return 48;
         return -1;
      case 26:
         if ((active0 & 0x42008200000000L) != 0L)
         {
            jjmatchedKind = 90;
            jjmatchedPos = 26;
            return 48;
         }
         return -1;
      case 27:
         if ((active0 & 0x42000000000000L) != 0L)
         {
            jjmatchedKind = 90;
            jjmatchedPos = 27;
            return 48;
         }
         // Bits 33 and 39 are "EquivalentObjectPropertyData" and "FunctionalObjectPropertyData",
         // 28 characters each, ending at position 27.
         if ((active0 & 0x8200000000L) != 0L)
            return 48;
         return -1;
      case 28:
         // From here on, only kinds 49 and 54, the two 32-character literals, can still be alive,
         // and their fallback is kind 90 in state 48.
         if ((active0 & 0x42000000000000L) != 0L)
         {
            jjmatchedKind = 90;
            jjmatchedPos = 28;
            return 48;
         }
         return -1;
      case 29:
         if ((active0 & 0x42000000000000L) != 0L)
         {
            jjmatchedKind = 90;
            jjmatchedPos = 29;
            return 48;
         }
         return -1;
      case 30:
         if ((active0 & 0x42000000000000L) != 0L)
         {
            jjmatchedKind = 90;
            jjmatchedPos = 30;
            return 48;
         }
         return -1;
      default :
         return -1;
   }
}
/**
 * The literal scan has consumed pos + 1 characters and the next one is already in curChar, so the
 * NFA resumes at position pos + 1 from the state chosen by jjStopStringLiteralDfa_0.
 */
private final int jjStartNfa_0(int pos, long active0, long active1)
{
   return jjMoveNfa_0(jjStopStringLiteralDfa_0(pos, active0, active1), pos + 1);
}
/**
 * Ends the token on a literal without reading another character, so no longer pattern can extend
 * it. The result is one past the last matched position, the same convention as every scanning
 * method here.
 */
private int jjStopAtPos(int pos, int kind)
{
   jjmatchedKind = kind;
   jjmatchedPos = pos;
   return pos + 1;
}
/**
 * First character of a token. Each case passes the set of literal kinds that start with this
 * character, as the bit sets described at jjStopStringLiteralDfa_0. Example: case 82 passes
 * active0 = 32, bit 5, so only kind 5, "RDF", is still possible.
 */
private int jjMoveStringLiteralDfa0_0()
{
   // The cases are character codes, for example 40 for '(' and 58 for ':'. Each letter case passes
   // the literal kinds starting with that letter in both sets.
   switch(curChar)
   {
      case 32:
         // Recording kind 1 before the literal scan means a lone space still ends as kind 1 when "
         // rdf" does not follow. The stop function at position 0 never sets kind 1, so nothing
         // else would record it.
         jjmatchedKind = 1;
         // Code 32 alone gives kind 1, which jjtoSkip drops. It is also the first character of
         // kind 106, " rdf", so 2^42 in active1 (kind 64 + 42) keeps that literal alive. This is
         // why code 32 is not skipped with the others at the start of getNextToken.
         return jjMoveStringLiteralDfa1_0(0L, 4398046511104L);
      case 34:
         // The lone character is kind 97, but state 50 lets the NFA go on to a full kind 95 run
         // when a closing character follows.
         return jjStartNfaWithStates_0(0, 97, 50);
      // '$', '(', ')', ',', '-', '=', '?', '{' and '}' start no longer literal, and state 0 of the
      // NFA does not accept them. jjStopAtPos ends the token on them without reading further.
      case 36:
         return jjStopAtPos(0, 109);
      case 40:
         return jjStopAtPos(0, 96);
      case 41:
         return jjStopAtPos(0, 98);
      case 44:
         return jjStopAtPos(0, 103);
      case 45:
         return jjStopAtPos(0, 99);
      case 46:
         // The lone '.' is kind 107. State 49 lets digits follow, and a '.' with digits becomes a
         // kind 83 number at a later position, which replaces it.
         return jjStartNfaWithStates_0(0, 107, 49);
      case 48:
         // This character is matched as kind 83 and continues through state 47, so more digits
         // extend the same kind 83 token.
         return jjStartNfaWithStates_0(0, 83, 47);
      case 49:
         // "1" is the literal kind 70, but state 47 lets more digits, a fraction or an exponent
         // extend it into a kind 83 number. For example, "12" ends as kind 83 at position 1.
         return jjStartNfaWithStates_0(0, 70, 47);
      case 58:
         // The lone ':' is recorded before the scan, so it stands as kind 100 when neither a ':'
         // literal nor a ':' name of kind 93 follows.
         jjmatchedKind = 100;
         // ":" alone is kind 100. 536866816 is 0x1FFFF000, bits 12 to 28, kinds 12 to 28. Bits 18
         // and 49 of active1 add kinds 82 and 113, ":type" and ":-".
         return jjMoveStringLiteralDfa1_0(536866816L, 562949953683456L);
      case 60:
         // Only kind 112, "<>", starts with this character; active1 2^48 is bit 48.
         return jjMoveStringLiteralDfa1_0(0L, 281474976710656L);
      case 61:
         return jjStopAtPos(0, 111);
      case 63:
         return jjStopAtPos(0, 108);
      case 65:
         // Example: 1073741824 is 2^30, kind 30 "AsymmetricObjectProperty", and active1 65536 is
         // bit 16, kind 80 "ASK". These two literals are the only ones starting with 'A'.
         return jjMoveStringLiteralDfa1_0(1073741824L, 65536L);
      case 67:
         // 2305843009213693952 is 2^61, "ClassAssertion". Active1 4224 is bits 7 and 12, "Comment"
         // and "CompositionOf".
         return jjMoveStringLiteralDfa1_0(2305843009213693952L, 4224L);
      case 68:
         return jjMoveStringLiteralDfa1_0(5342679848659714048L, 312L);
      case 69:
         return jjMoveStringLiteralDfa1_0(4503613049143296L, 274877906944L);
      case 70:
         return jjMoveStringLiteralDfa1_0(826781204480L, 0L);
      case 73:
         return jjMoveStringLiteralDfa1_0(4535485464576L, 8192L);
      case 75:
         return jjMoveStringLiteralDfa1_0(0L, 1024L);
      case 79:
         // The negative constant just means bit 63, kind 63 "ObjectPropertyData", is among the
         // candidates with other "Object..." kinds. Active1 516 is bits 2 and 9, "OWLClass" and
         // "ObjectPropertyAssertion".
         return jjMoveStringLiteralDfa1_0(-7761188628960641024L, 516L);
      case 82:
         return jjMoveStringLiteralDfa1_0(32L, 0L);
      case 83:
         return jjMoveStringLiteralDfa1_0(108156794160807936L, 1L);
      case 84:
         return jjMoveStringLiteralDfa1_0(0L, 2048L);
      case 85:
         return jjMoveStringLiteralDfa1_0(0L, 131072L);
      case 88:
         // 192 is bits 6 and 7, "XSD" and "XS", the only literals starting with 'X'.
         return jjMoveStringLiteralDfa1_0(192L, 0L);
      case 100:
         return jjMoveStringLiteralDfa1_0(0L, 16384L);
      case 111:
         return jjMoveStringLiteralDfa1_0(0L, 2L);
      case 113:
         // Kind 79 is the one-character literal "q". State 48 lets further identifier characters
         // turn it into kind 90.
         return jjStartNfaWithStates_0(0, 79, 48);
      case 120:
         // 3840 is bits 8 to 11, the four "xsd:" literals, and active1 2^37 is bit 37, kind 101
         // "xsd:anyType".
         return jjMoveStringLiteralDfa1_0(3840L, 137438953472L);
      case 123:
         return jjStopAtPos(0, 104);
      case 125:
         return jjStopAtPos(0, 105);
      default :
         // No literal starts with this character, so the NFA alone scans from state 0 at position
         // 0.
         return jjMoveNfa_0(0, 0);
   }
}
/**
 * Second character. On end of input only one character was read, so this records whatever fallback
 * applies at position 0 and returns 1.
 */
private int jjMoveStringLiteralDfa1_0(long active0, long active1)
{
   // This read consumes the second character, so from here on curChar holds position 1, as every
   // later step expects.
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      // The NFA state returned by the stop is dropped because input has ended. Only its fallback
      // record matters, for example kind 90 for a lone letter.
      jjStopStringLiteralDfa_0(0, active0, active1);
      return 1;
   }
   switch(curChar)
   {
      case 45:
         // ":-" and "<>" end here with jjStopAtPos. Without their candidate bit, '-' or '>' breaks
         // out of the switch and reaches the NFA below.
         if ((active1 & 0x2000000000000L) != 0L)
            return jjStopAtPos(1, 113);
         break;
      case 62:
         if ((active1 & 0x1000000000000L) != 0L)
            return jjStopAtPos(1, 112);
         break;
      case 68:
         return jjMoveStringLiteralDfa2_0(active0, 32L, active1, 0L);
      case 78:
         return jjMoveStringLiteralDfa2_0(active0, 0L, active1, 131072L);
      case 83:
         // "XS" (kind 7) is complete after this character and is recorded provisionally. The scan
         // continues with bit 6 only, so "XSD" (kind 6) replaces it when the next character
         // completes that literal.
         if ((active0 & 0x80L) != 0L)
         {
            jjmatchedKind = 7;
            jjmatchedPos = 1;
         }
         return jjMoveStringLiteralDfa2_0(active0, 64L, active1, 65536L);
      case 87:
         return jjMoveStringLiteralDfa2_0(active0, 0L, active1, 4L);
      case 97:
         return jjMoveStringLiteralDfa2_0(active0, 4766215781044191232L, active1, 256L);
      case 98:
         return jjMoveStringLiteralDfa2_0(active0, -7761188628893523968L, active1, 512L);
      case 100:
         return jjMoveStringLiteralDfa2_0(active0, 720896L, active1, 0L);
      case 101:
         return jjMoveStringLiteralDfa2_0(active0, 0L, active1, 19512L);
      case 102:
         return jjMoveStringLiteralDfa2_0(active0, 32768L, active1, 0L);
      case 103:
         return jjMoveStringLiteralDfa2_0(active0, 32505856L, active1, 0L);
      case 104:
         return jjMoveStringLiteralDfa2_0(active0, 33554432L, active1, 0L);
      case 105:
         return jjMoveStringLiteralDfa2_0(active0, 576464068018192384L, active1, 0L);
      case 108:
         return jjMoveStringLiteralDfa2_0(active0, 2305843009213693952L, active1, 0L);
      case 110:
         return jjMoveStringLiteralDfa2_0(active0, 4535485464576L, active1, 8192L);
      case 111:
         return jjMoveStringLiteralDfa2_0(active0, 0L, active1, 4224L);
      case 113:
         return jjMoveStringLiteralDfa2_0(active0, 4503613049143296L, active1, 274877906944L);
      case 114:
         return jjMoveStringLiteralDfa2_0(active0, 0L, active1, 4398046511104L);
      case 115:
         return jjMoveStringLiteralDfa2_0(active0, 1073749760L, active1, 137438953472L);
      case 116:
         return jjMoveStringLiteralDfa2_0(active0, 262144L, active1, 262144L);
      case 117:
         return jjMoveStringLiteralDfa2_0(active0, 108157586582274048L, active1, 1L);
      case 119:
         return jjMoveStringLiteralDfa2_0(active0, 0L, active1, 2L);
      case 121:
         return jjMoveStringLiteralDfa2_0(active0, 34359738368L, active1, 0L);
      default :
         break;
   }
   // No literal continues with this character. The NFA takes over with the current character at
   // position 1.
   return jjStartNfa_0(0, active0, active1);
}
/**
 * Every jjMoveStringLiteralDfaN_0 follows one pattern. It keeps only the candidates also set in
 * old. It reads character N, and at end of input records the fallback for position N-1 and returns
 * N. It then either finishes a literal, records one provisionally and keeps going, or hands over
 * to the NFA.
 */
private int jjMoveStringLiteralDfa2_0(long old0, long active0, long old1, long active1)
{
   // Both sides use the bitwise |, so both &= assignments always run and active0 and active1 both
   // keep only the candidates still alive. If none survive, the literal scan gives up and the NFA
   // starts with the old sets, one position back.
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(0, old0, old1); 
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      // Example: "XS" then end of input leaves only bit 6 in active0. The stop at position 1 sends
      // that bit to state 48 without writing anything, so the kind 7 recorded at position 1 stands
      // and the token is "XS".
      jjStopStringLiteralDfa_0(1, active0, active1);
      return 2;
   }
   switch(curChar)
   {
      // "XSD" is complete. Because it continues from state 48, a letter after it, as in "XSDa", is
      // accepted as kind 90 at position 3, which is longer and replaces kind 6.
      case 68:
         if ((active0 & 0x40L) != 0L)
            return jjStartNfaWithStates_0(2, 6, 48);
         return jjMoveStringLiteralDfa3_0(active0, 8388608L, active1, 0L);
      case 70:
         if ((active0 & 0x20L) != 0L)
            return jjStartNfaWithStates_0(2, 5, 48);
         break;
      case 73:
         return jjMoveStringLiteralDfa3_0(active0, 0L, active1, 131072L);
      case 75:
         if ((active1 & 0x10000L) != 0L)
            return jjStartNfaWithStates_0(2, 80, 48);
         break;
      case 76:
         return jjMoveStringLiteralDfa3_0(active0, 0L, active1, 4L);
      case 77:
         return jjMoveStringLiteralDfa3_0(active0, 20971520L, active1, 0L);
      case 89:
         return jjMoveStringLiteralDfa3_0(active0, 3145728L, active1, 0L);
      case 97:
         return jjMoveStringLiteralDfa3_0(active0, 2305843009281458176L, active1, 0L);
      case 98:
         return jjMoveStringLiteralDfa3_0(active0, 108156759801069568L, active1, 1L);
      case 99:
         return jjMoveStringLiteralDfa3_0(active0, 0L, active1, 56L);
      case 100:
         return jjMoveStringLiteralDfa3_0(active0, 3840L, active1, 4535485464576L);
      case 101:
         return jjMoveStringLiteralDfa3_0(active0, 33554432L, active1, 0L);
      case 105:
         return jjMoveStringLiteralDfa3_0(active0, 262144L, active1, 0L);
      case 106:
         return jjMoveStringLiteralDfa3_0(active0, -7761188628960641024L, active1, 512L);
      case 108:
         return jjMoveStringLiteralDfa3_0(active0, 32768L, active1, 2L);
      case 109:
         return jjMoveStringLiteralDfa3_0(active0, 34359738368L, active1, 4224L);
      case 110:
         return jjMoveStringLiteralDfa3_0(active0, 827183874048L, active1, 16384L);
      case 111:
         return jjMoveStringLiteralDfa3_0(active0, 73728L, active1, 0L);
      case 115:
         return jjMoveStringLiteralDfa3_0(active0, 576464068018176000L, active1, 2048L);
      case 116:
         return jjMoveStringLiteralDfa3_0(active0, 4766215780641542144L, active1, 256L);
      case 117:
         return jjMoveStringLiteralDfa3_0(active0, 4503613049143296L, active1, 274877906944L);
      case 118:
         return jjMoveStringLiteralDfa3_0(active0, 4535485464576L, active1, 8192L);
      case 121:
         return jjMoveStringLiteralDfa3_0(active0, 1073741824L, active1, 263168L);
      default :
         break;
   }
   // Example: "XSa". 'a' is no candidate, so the stop at position 1 with bit 6 returns state 48.
   // The NFA then accepts 'a' as kind 90 at position 2, which is longer than the kind 7 recorded
   // at position 1.
   return jjStartNfa_0(1, active0, active1);
}
private int jjMoveStringLiteralDfa3_0(long old0, long active0, long old1, long active1)
{
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(1, old0, old1); 
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(2, active0, active1);
      return 3;
   }
   switch(curChar)
   {
      // A ':' as fourth character keeps only the "xsd:" literals (3840), "owl:Thing" (active1 bit
      // 1) and "xsd:anyType" (active1 bit 37).
      case 58:
         return jjMoveStringLiteralDfa4_0(active0, 3840L, active1, 137438953474L);
      case 67:
         return jjMoveStringLiteralDfa4_0(active0, 0L, active1, 5L);
      case 68:
         return jjMoveStringLiteralDfa4_0(active0, 36028797018963968L, active1, 0L);
      case 70:
         return jjMoveStringLiteralDfa4_0(active0, 0L, active1, 1024L);
      case 79:
         return jjMoveStringLiteralDfa4_0(active0, 72127962782105600L, active1, 131072L);
      case 97:
         return jjMoveStringLiteralDfa4_0(active0, 4766215780649926656L, active1, 256L);
      case 99:
         return jjMoveStringLiteralDfa4_0(active0, 826781204480L, active1, 0L);
      case 101:
         return jjMoveStringLiteralDfa4_0(active0, -7761184093472030720L, active1, 8704L);
      case 102:
         // " rdf" (kind 106) ends with jjStopAtPos because its leading space means no pattern
         // could extend it into something longer.
         if ((active1 & 0x40000000000L) != 0L)
            return jjStopAtPos(3, 106);
         break;
      case 105:
         return jjMoveStringLiteralDfa4_0(active0, 4503613049143296L, active1, 274877906944L);
      case 106:
         return jjMoveStringLiteralDfa4_0(active0, 576464068018176000L, active1, 0L);
      case 108:
         return jjMoveStringLiteralDfa4_0(active0, 0L, active1, 56L);
      case 109:
         return jjMoveStringLiteralDfa4_0(active0, 35433742336L, active1, 128L);
      case 111:
         return jjMoveStringLiteralDfa4_0(active0, 21012480L, active1, 0L);
      case 112:
         return jjMoveStringLiteralDfa4_0(active0, 0L, active1, 266240L);
      case 114:
         return jjMoveStringLiteralDfa4_0(active0, 4096L, active1, 0L);
      case 115:
         return jjMoveStringLiteralDfa4_0(active0, 2305843009280802816L, active1, 0L);
      case 116:
         return jjMoveStringLiteralDfa4_0(active0, 671744L, active1, 2048L);
      case 117:
         return jjMoveStringLiteralDfa4_0(active0, 65536L, active1, 0L);
      case 120:
         return jjMoveStringLiteralDfa4_0(active0, 33554432L, active1, 0L);
      case 121:
         // "deny" ends here. Otherwise 402653184 keeps bits 27 and 28, ":anyURI" and ":anyType",
         // which share the prefix ":any".
         if ((active1 & 0x4000L) != 0L)
            return jjStartNfaWithStates_0(3, 78, 48);
         return jjMoveStringLiteralDfa4_0(active0, 402653184L, active1, 0L);
      default :
         break;
   }
   return jjStartNfa_0(2, active0, active1);
}
private int jjMoveStringLiteralDfa4_0(long old0, long active0, long old1, long active1)
{
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(2, old0, old1); 
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(3, active0, active1);
      return 4;
   }
   switch(curChar)
   {
      case 66:
         return jjMoveStringLiteralDfa5_0(active0, 33554432L, active1, 0L);
      case 77:
         return jjMoveStringLiteralDfa5_0(active0, 281474976710656L, active1, 0L);
      case 78:
         // "UNION" (kind 81) ends at position 4. State 48 lets a trailing letter turn it into a
         // kind 90 name.
         if ((active1 & 0x20000L) != 0L)
            return jjStartNfaWithStates_0(4, 81, 48);
         break;
      case 80:
         return jjMoveStringLiteralDfa5_0(active0, 4756927106410086400L, active1, 256L);
      case 82:
         return jjMoveStringLiteralDfa5_0(active0, 0L, active1, 2048L);
      case 83:
         return jjMoveStringLiteralDfa5_0(active0, 9007199254740992L, active1, 0L);
      case 84:
         return jjMoveStringLiteralDfa5_0(active0, 268435456L, active1, 2L);
      case 85:
         return jjMoveStringLiteralDfa5_0(active0, 134217728L, active1, 0L);
      case 97:
         return jjMoveStringLiteralDfa5_0(active0, 36028797022142464L, active1, 137438953528L);
      case 98:
         return jjMoveStringLiteralDfa5_0(active0, 72127962782171136L, active1, 0L);
      case 99:
         return jjMoveStringLiteralDfa5_0(active0, -7761188628960641024L, active1, 512L);
      case 100:
         return jjMoveStringLiteralDfa5_0(active0, 512L, active1, 0L);
      // At this point ":time" (kind 18) ends and continues in state 51. ":date" (kind 19) is only
      // recorded, because ":dateTime" (kind 17, finished at position 8) shares its prefix.
      case 101:
         if ((active0 & 0x40000L) != 0L)
            return jjStartNfaWithStates_0(4, 18, 51);
         else if ((active0 & 0x80000L) != 0L)
         {
            jjmatchedKind = 19;
            jjmatchedPos = 4;
         }
         else if ((active1 & 0x40000L) != 0L)
            return jjStartNfaWithStates_0(4, 82, 51);
         return jjMoveStringLiteralDfa5_0(active0, 34426994688L, active1, 128L);
      case 102:
         return jjMoveStringLiteralDfa5_0(active0, 1024L, active1, 0L);
      case 105:
         return jjMoveStringLiteralDfa5_0(active0, 6144L, active1, 0L);
      case 108:
         return jjMoveStringLiteralDfa5_0(active0, 8192L, active1, 5L);
      case 109:
         return jjMoveStringLiteralDfa5_0(active0, 1073741824L, active1, 0L);
      case 110:
         return jjMoveStringLiteralDfa5_0(active0, 20971520L, active1, 0L);
      case 111:
         return jjMoveStringLiteralDfa5_0(active0, 576464068018176000L, active1, 5120L);
      case 114:
         return jjMoveStringLiteralDfa5_0(active0, 4535485464576L, active1, 8192L);
      case 115:
         return jjMoveStringLiteralDfa5_0(active0, 2305843009213694208L, active1, 0L);
      case 116:
         return jjMoveStringLiteralDfa5_0(active0, 826781204480L, active1, 0L);
      case 118:
         return jjMoveStringLiteralDfa5_0(active0, 4503613049143296L, active1, 274877906944L);
      case 121:
         // ":gDay" (kind 23) ends here. The other ':g' literals continue with different fifth
         // characters, so none remains on 'y'.
         if ((active0 & 0x800000L) != 0L)
            return jjStartNfaWithStates_0(4, 23, 51);
         break;
      default :
         break;
   }
   return jjStartNfa_0(3, active0, active1);
}
private int jjMoveStringLiteralDfa5_0(long old0, long active0, long old1, long active1)
{
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(3, old0, old1); 
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(4, active0, active1);
      return 5;
   }
   switch(curChar)
   {
      case 54:
         return jjMoveStringLiteralDfa6_0(active0, 67108864L, active1, 0L);
      case 65:
         return jjMoveStringLiteralDfa6_0(active0, 2305843009213693952L, active1, 0L);
      case 82:
         return jjMoveStringLiteralDfa6_0(active0, 134217728L, active1, 0L);
      case 84:
         return jjMoveStringLiteralDfa6_0(active0, 131072L, active1, 0L);
      case 97:
         return jjMoveStringLiteralDfa6_0(active0, 4503613049143808L, active1, 274877906949L);
      case 101:
         return jjMoveStringLiteralDfa6_0(active0, 1073750016L, active1, 0L);
      case 103:
         return jjMoveStringLiteralDfa6_0(active0, 16384L, active1, 0L);
      case 104:
         return jjMoveStringLiteralDfa6_0(active0, 0L, active1, 2L);
      case 105:
         return jjMoveStringLiteralDfa6_0(active0, 576746369809645568L, active1, 0L);
      case 106:
         return jjMoveStringLiteralDfa6_0(active0, 72127962782105600L, active1, 0L);
      case 108:
         return jjMoveStringLiteralDfa6_0(active0, 66560L, active1, 0L);
      case 110:
         return jjMoveStringLiteralDfa6_0(active0, 6144L, active1, 137438953600L);
      case 111:
         return jjMoveStringLiteralDfa6_0(active0, 9007199254740992L, active1, 2048L);
      case 114:
         // ":gYear" (kind 21) is recorded without stopping, because ":gYearMonth" (kind 20) shares
         // the prefix and is still passed on. The else branch finishes "KeyFor" (kind 74) only
         // when ":gYear" is not a candidate.
         if ((active0 & 0x200000L) != 0L)
         {
            jjmatchedKind = 21;
            jjmatchedPos = 5;
         }
         else if ((active1 & 0x400L) != 0L)
            return jjStartNfaWithStates_0(5, 74, 48);
         return jjMoveStringLiteralDfa6_0(active0, 4756927106411134976L, active1, 312L);
      case 115:
         return jjMoveStringLiteralDfa6_0(active0, 4535485464576L, active1, 12288L);
      case 116:
         // ":float" (kind 15) ends at position 5. Otherwise the 't' continues the other
         // candidates.
         if ((active0 & 0x8000L) != 0L)
            return jjStartNfaWithStates_0(5, 15, 51);
         return jjMoveStringLiteralDfa6_0(active0, -7725159797560966912L, active1, 512L);
      case 121:
         return jjMoveStringLiteralDfa6_0(active0, 268435456L, active1, 0L);
      default :
         break;
   }
   return jjStartNfa_0(4, active0, active1);
}
private int jjMoveStringLiteralDfa6_0(long old0, long active0, long old1, long active1)
{
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(4, old0, old1); 
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(5, active0, active1);
      return 6;
   }
   switch(curChar)
   {
      case 52:
         return jjMoveStringLiteralDfa7_0(active0, 67108864L, active1, 0L);
      case 67:
         return jjMoveStringLiteralDfa7_0(active0, 68719476736L, active1, 0L);
      case 73:
         // ":anyURI" (kind 27) ends here. Bit 27 remains only after ":anyUR", so 'I' completes it.
         if ((active0 & 0x8000000L) != 0L)
            return jjStartNfaWithStates_0(6, 27, 51);
         break;
      case 77:
         return jjMoveStringLiteralDfa7_0(active0, 8796094070784L, active1, 0L);
      case 80:
         return jjMoveStringLiteralDfa7_0(active0, -7761232678145228800L, active1, 512L);
      case 83:
         return jjMoveStringLiteralDfa7_0(active0, 35184372088832L, active1, 0L);
      case 97:
         return jjMoveStringLiteralDfa7_0(active0, 36028797018972160L, active1, 56L);
      case 101:
         // ":double" (kind 16) ends here. Otherwise 'e' continues the "Inverse..." and
         // "Equivalent..." literals and others.
         if ((active0 & 0x10000L) != 0L)
            return jjStartNfaWithStates_0(6, 16, 51);
         return jjMoveStringLiteralDfa7_0(active0, 72132498267586560L, active1, 8192L);
      case 103:
         // ":string" (kind 12) ends on 'g'. No other candidate continues on 'g' at this position,
         // so the NFA handles any other case.
         if ((active0 & 0x1000L) != 0L)
            return jjStartNfaWithStates_0(6, 12, 51);
         break;
      case 104:
         // ":gMonth" (kind 24) is recorded while ":gMonthDay" (kind 22) continues. If the next
         // character is not 'D', the recorded ":gMonth" stands.
         if ((active0 & 0x1000000L) != 0L)
         {
            jjmatchedKind = 24;
            jjmatchedPos = 6;
         }
         return jjMoveStringLiteralDfa7_0(active0, 4194304L, active1, 0L);
      case 105:
         return jjMoveStringLiteralDfa7_0(active0, 131072L, active1, 4098L);
      case 108:
         return jjMoveStringLiteralDfa7_0(active0, 4503613049143296L, active1, 274877908992L);
      case 109:
         return jjMoveStringLiteralDfa7_0(active0, 9007199254740992L, active1, 0L);
      case 110:
         return jjMoveStringLiteralDfa7_0(active0, 576745543028441088L, active1, 0L);
      case 111:
         return jjMoveStringLiteralDfa7_0(active0, 4756927933191291904L, active1, 256L);
      case 112:
         return jjMoveStringLiteralDfa7_0(active0, 268435456L, active1, 0L);
      case 114:
         return jjMoveStringLiteralDfa7_0(active0, 34359738624L, active1, 0L);
      case 115:
         return jjMoveStringLiteralDfa7_0(active0, 2305843009213693952L, active1, 5L);
      case 116:
         // "xsd:int" ends with jjStopAtPos, not by handing over to the NFA. It contains ':' after
         // letters, and no name pattern accepts that from the token start, so no longer match is
         // possible.
         if ((active0 & 0x800L) != 0L)
            return jjStopAtPos(6, 11);
         else if ((active1 & 0x80L) != 0L)
            return jjStartNfaWithStates_0(6, 71, 48);
         return jjMoveStringLiteralDfa7_0(active0, 1073742336L, active1, 0L);
      case 121:
         return jjMoveStringLiteralDfa7_0(active0, 0L, active1, 137438953472L);
      default :
         break;
   }
   return jjStartNfa_0(5, active0, active1);
}
private int jjMoveStringLiteralDfa7_0(long old0, long active0, long old1, long active1)
{
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(5, old0, old1); 
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(6, active0, active1);
      return 7;
   }
   switch(curChar)
   {
      case 66:
         return jjMoveStringLiteralDfa8_0(active0, 67108864L, active1, 0L);
      case 67:
         return jjMoveStringLiteralDfa8_0(active0, 281474976710656L, active1, 0L);
      case 68:
         return jjMoveStringLiteralDfa8_0(active0, 4194304L, active1, 8192L);
      case 79:
         return jjMoveStringLiteralDfa8_0(active0, 4535485464576L, active1, 0L);
      case 80:
         return jjMoveStringLiteralDfa8_0(active0, 36028797018963968L, active1, 0L);
      case 84:
         return jjMoveStringLiteralDfa8_0(active0, 0L, active1, 137438953472L);
      case 97:
         return jjMoveStringLiteralDfa8_0(active0, 33555456L, active1, 0L);
      case 99:
         return jjMoveStringLiteralDfa8_0(active0, 72127962782105600L, active1, 0L);
      case 101:
         // Kind 9, "xsd:date", is tested first and ends the token at once through jjStopAtPos.
         if ((active0 & 0x200L) != 0L)
            return jjStopAtPos(7, 9);
         else if ((active0 & 0x10000000L) != 0L)
            return jjStartNfaWithStates_0(7, 28, 51);
         else if ((active1 & 0x800L) != 0L)
            return jjStartNfaWithStates_0(7, 75, 48);
         return jjMoveStringLiteralDfa8_0(active0, 13510812303884288L, active1, 274877906944L);
      case 105:
         return jjMoveStringLiteralDfa8_0(active0, 8830452760832L, active1, 0L);
      case 109:
         return jjMoveStringLiteralDfa8_0(active0, 131072L, active1, 0L);
      case 110:
         // ":boolean" (kind 13) ends on 'n'. The remaining candidates continue on that character
         // as well.
         if ((active0 & 0x2000L) != 0L)
            return jjStartNfaWithStates_0(7, 13, 51);
         return jjMoveStringLiteralDfa8_0(active0, 826781204480L, active1, 2L);
      case 111:
         return jjMoveStringLiteralDfa8_0(active0, 35253092614144L, active1, 0L);
      case 112:
         return jjMoveStringLiteralDfa8_0(active0, 4756927106410086400L, active1, 256L);
      case 114:
         // ":integer" (kind 14) ends here and continues as a possible kind 93 name from state 51.
         if ((active0 & 0x4000L) != 0L)
            return jjStartNfaWithStates_0(7, 14, 51);
         return jjMoveStringLiteralDfa8_0(active0, -7761232677071486976L, active1, 512L);
      case 115:
         // "OWLClass" (kind 66) ends at position 7.
         if ((active1 & 0x4L) != 0L)
            return jjStartNfaWithStates_0(7, 66, 48);
         return jjMoveStringLiteralDfa8_0(active0, 2305843009213693952L, active1, 1L);
      case 116:
         return jjMoveStringLiteralDfa8_0(active0, 576464068018176000L, active1, 4152L);
      default :
         break;
   }
   return jjStartNfa_0(6, active0, active1);
}
private int jjMoveStringLiteralDfa8_0(long old0, long active0, long old1, long active1)
{
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(6, old0, old1); 
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(7, active0, active1);
      return 8;
   }
   switch(curChar)
   {
      case 67:
         return jjMoveStringLiteralDfa9_0(active0, 576460752303423488L, active1, 0L);
      case 68:
         return jjMoveStringLiteralDfa9_0(active0, 1099511627776L, active1, 0L);
      case 79:
         return jjMoveStringLiteralDfa9_0(active0, 2216203124736L, active1, 1L);
      case 86:
         return jjMoveStringLiteralDfa9_0(active0, 9007199254740992L, active1, 0L);
      case 97:
         return jjMoveStringLiteralDfa9_0(active0, 282301762109440L, active1, 8192L);
      case 98:
         return jjMoveStringLiteralDfa9_0(active0, 4535485464576L, active1, 0L);
      case 99:
         return jjMoveStringLiteralDfa9_0(active0, 34359738368L, active1, 0L);
      case 101:
         // ":dateTime" (kind 17) ends at position 8 and replaces the ":date" recorded at position
         // 4.
         if ((active0 & 0x20000L) != 0L)
            return jjStartNfaWithStates_0(8, 17, 51);
         return jjMoveStringLiteralDfa9_0(active0, 7062770115623780352L, active1, 256L);
      case 103:
         // "owl:Thing" (kind 65) ends with jjStopAtPos for the same reason as the "xsd:" literals:
         // the ':' rules out any longer name.
         if ((active1 & 0x2L) != 0L)
            return jjStopAtPos(8, 65);
         break;
      case 105:
         return jjMoveStringLiteralDfa9_0(active0, 1140850688L, active1, 4152L);
      case 109:
         return jjMoveStringLiteralDfa9_0(active0, 35253091565568L, active1, 0L);
      case 110:
         return jjMoveStringLiteralDfa9_0(active0, 4512409143214336L, active1, 274877906944L);
      case 111:
         return jjMoveStringLiteralDfa9_0(active0, -7761232678145228800L, active1, 512L);
      case 114:
         return jjMoveStringLiteralDfa9_0(active0, 36028797052518400L, active1, 0L);
      case 116:
         // "xsd:float" (kind 10) ends with jjStopAtPos.
         if ((active0 & 0x400L) != 0L)
            return jjStopAtPos(8, 10);
         return jjMoveStringLiteralDfa9_0(active0, 72127962782105600L, active1, 0L);
      case 121:
         return jjMoveStringLiteralDfa9_0(active0, 0L, active1, 137438953472L);
      default :
         break;
   }
   return jjStartNfa_0(7, active0, active1);
}
private int jjMoveStringLiteralDfa9_0(long old0, long active0, long old1, long active1)
{
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(7, old0, old1); 
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(8, active0, active1);
      return 9;
   }
   switch(curChar)
   {
      case 67:
         return jjMoveStringLiteralDfa10_0(active0, 8796093022208L, active1, 0L);
      case 79:
         return jjMoveStringLiteralDfa10_0(active0, 34359738368L, active1, 0L);
      case 80:
         return jjMoveStringLiteralDfa10_0(active0, 72127962782105600L, active1, 0L);
      case 97:
         return jjMoveStringLiteralDfa10_0(active0, 9008298766368768L, active1, 0L);
      case 98:
         return jjMoveStringLiteralDfa10_0(active0, 2216203124736L, active1, 0L);
      case 99:
         return jjMoveStringLiteralDfa10_0(active0, 1073741824L, active1, 0L);
      case 101:
         return jjMoveStringLiteralDfa10_0(active0, 35184372088832L, active1, 0L);
      case 102:
         // "SubClassOf" (kind 64) ends at position 9.
         if ((active1 & 0x1L) != 0L)
            return jjStartNfaWithStates_0(9, 64, 48);
         break;
      case 103:
         // "xsd:string" (kind 8) ends with jjStopAtPos.
         if ((active0 & 0x100L) != 0L)
            return jjStopAtPos(9, 8);
         break;
      case 106:
         return jjMoveStringLiteralDfa10_0(active0, 4535485464576L, active1, 0L);
      case 108:
         return jjMoveStringLiteralDfa10_0(active0, 576461579084627968L, active1, 0L);
      case 110:
         return jjMoveStringLiteralDfa10_0(active0, 67108864L, active1, 0L);
      case 111:
         return jjMoveStringLiteralDfa10_0(active0, 36028797018963968L, active1, 4152L);
      case 112:
         return jjMoveStringLiteralDfa10_0(active0, -7761232609425752064L, active1, 137438953984L);
      case 114:
         return jjMoveStringLiteralDfa10_0(active0, 7063051590600491008L, active1, 256L);
      case 116:
         return jjMoveStringLiteralDfa10_0(active0, 4503613050191872L, active1, 274877915136L);
      case 121:
         // ":gMonthDay" (kind 22) and ":hexBinary" (kind 25) both end on 'y' at position 9. Only
         // one of them can still be a candidate, since their earlier characters differ.
         if ((active0 & 0x400000L) != 0L)
            return jjStartNfaWithStates_0(9, 22, 51);
         else if ((active0 & 0x2000000L) != 0L)
            return jjStartNfaWithStates_0(9, 25, 51);
         break;
      default :
         break;
   }
   return jjStartNfa_0(8, active0, active1);
}
private int jjMoveStringLiteralDfa10_0(long old0, long active0, long old1, long active1)
{
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(8, old0, old1); 
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(9, active0, active1);
      return 10;
   }
   switch(curChar)
   {
      case 67:
         return jjMoveStringLiteralDfa11_0(active0, 4503599627370496L, active1, 0L);
      case 68:
         return jjMoveStringLiteralDfa11_0(active0, 279172874240L, active1, 274877906944L);
      case 79:
         return jjMoveStringLiteralDfa11_0(active0, 562103844864L, active1, 0L);
      case 86:
         return jjMoveStringLiteralDfa11_0(active0, 35184372088832L, active1, 0L);
      case 97:
         return jjMoveStringLiteralDfa11_0(active0, 576469548463554560L, active1, 8192L);
      case 98:
         return jjMoveStringLiteralDfa11_0(active0, 34359738368L, active1, 0L);
      case 100:
         return jjMoveStringLiteralDfa11_0(active0, 281474976710656L, active1, 0L);
      case 101:
         // "xsd:anyType" (kind 101) ends with jjStopAtPos.
         if ((active1 & 0x2000000000L) != 0L)
            return jjStopAtPos(10, 101);
         return jjMoveStringLiteralDfa11_0(active0, -7761228142659764224L, active1, 512L);
      case 104:
         // ":gYearMonth" (kind 20) ends on 'h' and replaces the ":gYear" recorded at position 5.
         if ((active0 & 0x100000L) != 0L)
            return jjStartNfaWithStates_0(10, 20, 51);
         break;
      case 106:
         return jjMoveStringLiteralDfa11_0(active0, 2216203124736L, active1, 0L);
      case 108:
         return jjMoveStringLiteralDfa11_0(active0, 9007267974217728L, active1, 0L);
      case 110:
         if ((active1 & 0x8L) != 0L)
         {
            // "Declaration" (kind 67) is complete and recorded. Kinds 68 and 69 stay alive and end
            // one character later at line 1300.
            jjmatchedKind = 67;
            jjmatchedPos = 10;
         }
         return jjMoveStringLiteralDfa11_0(active0, 0L, active1, 4144L);
      case 112:
         return jjMoveStringLiteralDfa11_0(active0, 36028797018963968L, active1, 0L);
      case 114:
         return jjMoveStringLiteralDfa11_0(active0, 72127962782105600L, active1, 0L);
      case 116:
         return jjMoveStringLiteralDfa11_0(active0, 7062771215135408128L, active1, 256L);
      default :
         break;
   }
   return jjStartNfa_0(9, active0, active1);
}
private int jjMoveStringLiteralDfa11_0(long old0, long active0, long old1, long active1)
{
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(9, old0, old1); 
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(10, active0, active1);
      return 11;
   }
   switch(curChar)
   {
      case 50:
         // "Declaration2" (kind 68) and, below, "Declaration3" (kind 69) end here. They continue
         // in state 2, which accepts letters, digits, '_' and '$' as more of a kind 90 name.
         if ((active1 & 0x10L) != 0L)
            return jjStartNfaWithStates_0(11, 68, 2);
         break;
      case 51:
         if ((active1 & 0x20L) != 0L)
            return jjStartNfaWithStates_0(11, 69, 2);
         break;
      case 79:
         return jjMoveStringLiteralDfa12_0(active0, 0L, active1, 4096L);
      case 80:
         return jjMoveStringLiteralDfa12_0(active0, 0L, active1, 8192L);
      case 97:
         return jjMoveStringLiteralDfa12_0(active0, 36563056590848L, active1, 274877906944L);
      case 98:
         return jjMoveStringLiteralDfa12_0(active0, 562103844864L, active1, 0L);
      case 99:
         return jjMoveStringLiteralDfa12_0(active0, 4535485464576L, active1, 0L);
      case 101:
         return jjMoveStringLiteralDfa12_0(active0, 36031081941565440L, active1, 0L);
      case 105:
         return jjMoveStringLiteralDfa12_0(active0, 2306124484190404608L, active1, 0L);
      case 106:
         return jjMoveStringLiteralDfa12_0(active0, 34359738368L, active1, 0L);
      case 108:
         return jjMoveStringLiteralDfa12_0(active0, 4503599627370496L, active1, 0L);
      case 111:
         return jjMoveStringLiteralDfa12_0(active0, 72127962782105600L, active1, 0L);
      case 114:
         return jjMoveStringLiteralDfa12_0(active0, -7761223881985097728L, active1, 512L);
      case 115:
         return jjMoveStringLiteralDfa12_0(active0, 576460752303423488L, active1, 0L);
      case 117:
         return jjMoveStringLiteralDfa12_0(active0, 9007199254740992L, active1, 0L);
      case 121:
         if ((active0 & 0x4000000000000000L) != 0L)
         {
            // "DataProperty" (kind 62) is recorded at position 11, while longer literals sharing
            // the prefix stay candidates.
            jjmatchedKind = 62;
            jjmatchedPos = 11;
         }
         return jjMoveStringLiteralDfa12_0(active0, 145241087982698496L, active1, 256L);
      default :
         break;
   }
   return jjStartNfa_0(10, active0, active1);
}
private int jjMoveStringLiteralDfa12_0(long old0, long active0, long old1, long active1)
{
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(10, old0, old1); 
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(11, active0, active1);
      return 12;
   }
   switch(curChar)
   {
      case 65:
         return jjMoveStringLiteralDfa13_0(active0, 0L, active1, 256L);
      case 68:
         return jjMoveStringLiteralDfa13_0(active0, 1125899906842624L, active1, 0L);
      case 80:
         return jjMoveStringLiteralDfa13_0(active0, 1099511627776L, active1, 0L);
      case 82:
         return jjMoveStringLiteralDfa13_0(active0, 144115188075855872L, active1, 0L);
      case 97:
         return jjMoveStringLiteralDfa13_0(active0, 4503599627370496L, active1, 0L);
      case 99:
         return jjMoveStringLiteralDfa13_0(active0, 2216203124736L, active1, 0L);
      case 100:
         return jjMoveStringLiteralDfa13_0(active0, 8796093022208L, active1, 0L);
      case 101:
         return jjMoveStringLiteralDfa13_0(active0, 9007233614479360L, active1, 0L);
      case 102:
         // "CompositionOf" (kind 76) ends at position 12.
         if ((active1 & 0x1000L) != 0L)
            return jjStartNfaWithStates_0(12, 76, 48);
         break;
      case 106:
         return jjMoveStringLiteralDfa13_0(active0, 562103844864L, active1, 0L);
      case 108:
         return jjMoveStringLiteralDfa13_0(active0, 35184372088832L, active1, 0L);
      case 109:
         return jjMoveStringLiteralDfa13_0(active0, 68719476736L, active1, 0L);
      case 110:
         return jjMoveStringLiteralDfa13_0(active0, 281474976710656L, active1, 0L);
      case 111:
         return jjMoveStringLiteralDfa13_0(active0, 2305843009213693952L, active1, 0L);
      case 112:
         return jjMoveStringLiteralDfa13_0(active0, 72127962782105600L, active1, 0L);
      case 114:
         return jjMoveStringLiteralDfa13_0(active0, 36028797018963968L, active1, 8192L);
      case 115:
         return jjMoveStringLiteralDfa13_0(active0, 576460752303423488L, active1, 0L);
      case 116:
         return jjMoveStringLiteralDfa13_0(active0, -7761227863486889984L, active1, 274877907456L);
      case 121:
         // ":base64Binary" (kind 26) ends here and continues in state 52, which accepts more name
         // characters or a '.' for kind 93.
         if ((active0 & 0x4000000L) != 0L)
            return jjStartNfaWithStates_0(12, 26, 52);
         break;
      default :
         break;
   }
   return jjStartNfa_0(11, active0, active1);
}
private int jjMoveStringLiteralDfa13_0(long old0, long active0, long old1, long active1)
{
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(11, old0, old1); 
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(12, active0, active1);
      return 13;
   }
   switch(curChar)
   {
      case 80:
         return jjMoveStringLiteralDfa14_0(active0, 4535485464576L, active1, 0L);
      case 97:
         return jjMoveStringLiteralDfa14_0(active0, 144396942225440768L, active1, 274877906944L);
      case 99:
         return jjMoveStringLiteralDfa14_0(active0, 34359738368L, active1, 0L);
      case 101:
         return jjMoveStringLiteralDfa14_0(active0, 648589345908850688L, active1, 0L);
      case 105:
         return jjMoveStringLiteralDfa14_0(active0, 8796093022208L, active1, 0L);
      case 110:
         // "ClassAssertion" (kind 61) ends at position 13.
         if ((active0 & 0x2000000000000000L) != 0L)
            return jjStartNfaWithStates_0(13, 61, 48);
         break;
      case 111:
         return jjMoveStringLiteralDfa14_0(active0, 1125899906842624L, active1, 8192L);
      case 114:
         return jjMoveStringLiteralDfa14_0(active0, 1099511627776L, active1, 0L);
      case 115:
         return jjMoveStringLiteralDfa14_0(active0, 13510798882111488L, active1, 256L);
      case 116:
         return jjMoveStringLiteralDfa14_0(active0, 36031013222088704L, active1, 0L);
      case 117:
         return jjMoveStringLiteralDfa14_0(active0, 35184372088832L, active1, 0L);
      case 121:
         if ((active0 & 0x1000000000000000L) != 0L)
         {
            // "ObjectProperty" (kind 60) is recorded at position 13; the "ObjectPropertyData..."
            // literals continue.
            jjmatchedKind = 60;
            jjmatchedPos = 13;
         }
         return jjMoveStringLiteralDfa14_0(active0, -8914154182752075776L, active1, 512L);
      default :
         break;
   }
   return jjStartNfa_0(12, active0, active1);
}
private int jjMoveStringLiteralDfa14_0(long old0, long active0, long old1, long active1)
{
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(12, old0, old1); 
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(13, active0, active1);
      return 14;
   }
   switch(curChar)
   {
      case 65:
         return jjMoveStringLiteralDfa15_0(active0, 0L, active1, 512L);
      case 68:
         return jjMoveStringLiteralDfa15_0(active0, -8914294920240431104L, active1, 0L);
      case 70:
         return jjMoveStringLiteralDfa15_0(active0, 9007199254740992L, active1, 0L);
      case 80:
         return jjMoveStringLiteralDfa15_0(active0, 2495375998976L, active1, 274877906944L);
      case 82:
         return jjMoveStringLiteralDfa15_0(active0, 140737488355328L, active1, 0L);
      case 99:
         return jjMoveStringLiteralDfa15_0(active0, 562103844864L, active1, 0L);
      case 101:
         return jjMoveStringLiteralDfa15_0(active0, 35184372088832L, active1, 0L);
      case 108:
         return jjMoveStringLiteralDfa15_0(active0, 281474976710656L, active1, 0L);
      case 109:
         return jjMoveStringLiteralDfa15_0(active0, 1125899906842624L, active1, 0L);
      case 110:
         return jjMoveStringLiteralDfa15_0(active0, 144124052888354816L, active1, 0L);
      case 111:
         return jjMoveStringLiteralDfa15_0(active0, 1099511627776L, active1, 0L);
      case 112:
         return jjMoveStringLiteralDfa15_0(active0, 0L, active1, 8192L);
      case 114:
         return jjMoveStringLiteralDfa15_0(active0, 72132498267570176L, active1, 0L);
      case 115:
         // "DisjointClasses" (kind 59) ends at position 14. Otherwise 's' continues
         // "EquivalentClasses" and the "...Properties" literals.
         if ((active0 & 0x800000000000000L) != 0L)
            return jjStartNfaWithStates_0(14, 59, 48);
         return jjMoveStringLiteralDfa15_0(active0, 4503599627370496L, active1, 256L);
      case 116:
         return jjMoveStringLiteralDfa15_0(active0, 34359738368L, active1, 0L);
      case 121:
         return jjMoveStringLiteralDfa15_0(active0, 36028797018963968L, active1, 0L);
      default :
         break;
   }
   return jjStartNfa_0(13, active0, active1);
}
private int jjMoveStringLiteralDfa15_0(long old0, long active0, long old1, long active1)
{
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(13, old0, old1); 
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(14, active0, active1);
      return 15;
   }
   switch(curChar)
   {
      case 79:
         return jjMoveStringLiteralDfa16_0(active0, 36028797018963968L, active1, 0L);
      case 80:
         return jjMoveStringLiteralDfa16_0(active0, 34359738368L, active1, 0L);
      case 97:
         return jjMoveStringLiteralDfa16_0(active0, -8913037078938255360L, active1, 0L);
      case 101:
         return jjMoveStringLiteralDfa16_0(active0, 4503599627370496L, active1, 8448L);
      case 103:
         return jjMoveStringLiteralDfa16_0(active0, 144115188075855872L, active1, 0L);
      case 105:
         return jjMoveStringLiteralDfa16_0(active0, 281474976710656L, active1, 0L);
      case 111:
         return jjMoveStringLiteralDfa16_0(active0, 22127671508992L, active1, 0L);
      case 112:
         return jjMoveStringLiteralDfa16_0(active0, 1099511627776L, active1, 0L);
      case 114:
         return jjMoveStringLiteralDfa16_0(active0, 9009694630739968L, active1, 274877906944L);
      case 115:
         return jjMoveStringLiteralDfa16_0(active0, 35184372088832L, active1, 512L);
      case 116:
         return jjMoveStringLiteralDfa16_0(active0, 72128593605427200L, active1, 0L);
      default :
         break;
   }
   return jjStartNfa_0(14, active0, active1);
}
private int jjMoveStringLiteralDfa16_0(long old0, long active0, long old1, long active1)
{
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(14, old0, old1); 
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(15, active0, active1);
      return 16;
   }
   switch(curChar)
   {
      case 70:
         return jjMoveStringLiteralDfa17_0(active0, 35184372088832L, active1, 0L);
      case 79:
         return jjMoveStringLiteralDfa17_0(active0, 68719476736L, active1, 0L);
      case 80:
         return jjMoveStringLiteralDfa17_0(active0, 562103844864L, active1, 0L);
      case 101:
         // "DataPropertyRange" (kind 57) ends on 'e'. Otherwise 'e' continues
         // "InverseObjectProperties".
         if ((active0 & 0x200000000000000L) != 0L)
            return jjStartNfaWithStates_0(16, 57, 48);
         return jjMoveStringLiteralDfa17_0(active0, 1099511627776L, active1, 0L);
      case 102:
         // "SubDataPropertyOf" (kind 55) ends at position 16.
         if ((active0 & 0x80000000000000L) != 0L)
            return jjStartNfaWithStates_0(16, 55, 48);
         break;
      case 105:
         return jjMoveStringLiteralDfa17_0(active0, 1125899906842624L, active1, 0L);
      case 108:
         return jjMoveStringLiteralDfa17_0(active0, 8796093022208L, active1, 0L);
      case 109:
         return jjMoveStringLiteralDfa17_0(active0, 17592186044416L, active1, 0L);
      case 110:
         return jjMoveStringLiteralDfa17_0(active0, 140737488355328L, active1, 0L);
      case 111:
         return jjMoveStringLiteralDfa17_0(active0, 9009694630739968L, active1, 274877906944L);
      case 112:
         return jjMoveStringLiteralDfa17_0(active0, 4535485464576L, active1, 0L);
      case 114:
         return jjMoveStringLiteralDfa17_0(active0, 34359738368L, active1, 8448L);
      case 115:
         // "EquivalentClasses" (kind 52) ends at position 16. Otherwise 's' continues only active1
         // bit 9, "ObjectPropertyAssertion".
         if ((active0 & 0x10000000000000L) != 0L)
            return jjStartNfaWithStates_0(16, 52, 48);
         return jjMoveStringLiteralDfa17_0(active0, 0L, active1, 512L);
      case 116:
         return jjMoveStringLiteralDfa17_0(active0, -8914031037449764864L, active1, 0L);
      case 121:
         return jjMoveStringLiteralDfa17_0(active0, 72127962782105600L, active1, 0L);
      default :
         break;
   }
   return jjStartNfa_0(15, active0, active1);
}
private int jjMoveStringLiteralDfa17_0(long old0, long active0, long old1, long active1)
{
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(15, old0, old1); 
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(16, active0, active1);
      return 17;
   }
   switch(curChar)
   {
      case 68:
         return jjMoveStringLiteralDfa18_0(active0, 72057594037927936L, active1, 0L);
      case 79:
         return jjMoveStringLiteralDfa18_0(active0, 70368744177664L, active1, 0L);
      case 97:
         if ((active0 & 0x8000000000000000L) != 0L)
         {
            // "ObjectPropertyData" (kind 63) is recorded at position 17; longer literals with that
            // prefix continue.
            jjmatchedKind = 63;
            jjmatchedPos = 17;
         }
         return jjMoveStringLiteralDfa18_0(active0, 309077116614344704L, active1, 0L);
      case 101:
         return jjMoveStringLiteralDfa18_0(active0, 4535485464576L, active1, 512L);
      case 102:
         // "ObjectComplementOf" (kind 36) ends at position 17.
         if ((active0 & 0x1000000000L) != 0L)
            return jjStartNfaWithStates_0(17, 36, 48);
         break;
      case 103:
         return jjMoveStringLiteralDfa18_0(active0, 140737488355328L, active1, 0L);
      case 105:
         return jjMoveStringLiteralDfa18_0(active0, 8796093022208L, active1, 0L);
      case 109:
         // "DataSomeValuesFrom" (kind 53) ends at position 17.
         if ((active0 & 0x20000000000000L) != 0L)
            return jjStartNfaWithStates_0(17, 53, 48);
         break;
      case 110:
         // "DataPropertyDomain" (kind 50) ends at position 17.
         if ((active0 & 0x4000000000000L) != 0L)
            return jjStartNfaWithStates_0(17, 50, 48);
         break;
      case 111:
         return jjMoveStringLiteralDfa18_0(active0, 34359738368L, active1, 0L);
      case 112:
         return jjMoveStringLiteralDfa18_0(active0, 2495375998976L, active1, 274877906944L);
      case 114:
         return jjMoveStringLiteralDfa18_0(active0, 36845987561472L, active1, 0L);
      case 116:
         return jjMoveStringLiteralDfa18_0(active0, 0L, active1, 8448L);
      case 121:
         // "DataMinCardinality" (kind 48) ends at position 17.
         if ((active0 & 0x1000000000000L) != 0L)
            return jjStartNfaWithStates_0(17, 48, 48);
         break;
      default :
         break;
   }
   return jjStartNfa_0(16, active0, active1);
}
private int jjMoveStringLiteralDfa18_0(long old0, long active0, long old1, long active1)
{
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(16, old0, old1); 
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(17, active0, active1);
      return 18;
   }
   switch(curChar)
   {
      case 68:
         return jjMoveStringLiteralDfa19_0(active0, 2251799813685248L, active1, 0L);
      case 77:
         return jjMoveStringLiteralDfa19_0(active0, 562949953421312L, active1, 0L);
      case 82:
         return jjMoveStringLiteralDfa19_0(active0, 288230376151711744L, active1, 0L);
      case 83:
         return jjMoveStringLiteralDfa19_0(active0, 18014398509481984L, active1, 0L);
      case 97:
         return jjMoveStringLiteralDfa19_0(active0, 72057594037927936L, active1, 0L);
      case 101:
         // "ObjectPropertyRange" (kind 47) ends at position 18. Otherwise 'e' continues the
         // "Equivalent..." and "...Properties" candidates.
         if ((active0 & 0x800000000000L) != 0L)
            return jjStartNfaWithStates_0(18, 47, 48);
         return jjMoveStringLiteralDfa19_0(active0, 2495375998976L, active1, 274877906944L);
      case 102:
         // "SubObjectPropertyOf" (kind 46) ends at position 18.
         if ((active0 & 0x400000000000L) != 0L)
            return jjStartNfaWithStates_0(18, 46, 48);
         break;
      case 105:
         return jjMoveStringLiteralDfa19_0(active0, 17592186044416L, active1, 256L);
      case 111:
         return jjMoveStringLiteralDfa19_0(active0, 35746475933696L, active1, 0L);
      case 112:
         return jjMoveStringLiteralDfa19_0(active0, 34359738368L, active1, 0L);
      case 114:
         return jjMoveStringLiteralDfa19_0(active0, 4535485464576L, active1, 512L);
      case 116:
         return jjMoveStringLiteralDfa19_0(active0, 9895604649984L, active1, 0L);
      case 121:
         return jjMoveStringLiteralDfa19_0(active0, 0L, active1, 8192L);
      default :
         break;
   }
   return jjStartNfa_0(17, active0, active1);
}
private int jjMoveStringLiteralDfa19_0(long old0, long active0, long old1, long active1)
{
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(17, old0, old1); 
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(18, active0, active1);
      return 19;
   }
   switch(curChar)
   {
      case 79:
         return jjMoveStringLiteralDfa20_0(active0, 0L, active1, 8192L);
      case 97:
         return jjMoveStringLiteralDfa20_0(active0, 288230376151711744L, active1, 0L);
      case 101:
         return jjMoveStringLiteralDfa20_0(active0, 34359738368L, active1, 0L);
      case 105:
         return jjMoveStringLiteralDfa20_0(active0, 564049465049088L, active1, 0L);
      case 109:
         // "ObjectSomeValuesFrom" (kind 45) ends at position 19.
         if ((active0 & 0x200000000000L) != 0L)
            return jjStartNfaWithStates_0(19, 45, 48);
         break;
      case 110:
         // "ObjectPropertyDomain" (kind 44) ends at position 19.
         if ((active0 & 0x100000000000L) != 0L)
            return jjStartNfaWithStates_0(19, 44, 48);
         break;
      case 111:
         return jjMoveStringLiteralDfa20_0(active0, 20266198323167232L, active1, 256L);
      case 112:
         return jjMoveStringLiteralDfa20_0(active0, 562103844864L, active1, 0L);
      case 114:
         return jjMoveStringLiteralDfa20_0(active0, 2495375998976L, active1, 274877906944L);
      case 116:
         return jjMoveStringLiteralDfa20_0(active0, 72062129523392512L, active1, 512L);
      case 121:
         // "ObjectMinCardinality" (kind 43) ends at position 19.
         if ((active0 & 0x80000000000L) != 0L)
            return jjStartNfaWithStates_0(19, 43, 48);
         break;
      default :
         break;
   }
   return jjStartNfa_0(18, active0, active1);
}
private int jjMoveStringLiteralDfa20_0(long old0, long active0, long old1, long active1)
{
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(18, old0, old1); 
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(19, active0, active1);
      return 20;
   }
   switch(curChar)
   {
      case 97:
         return jjMoveStringLiteralDfa21_0(active0, 72057594037927936L, active1, 0L);
      case 101:
         return jjMoveStringLiteralDfa21_0(active0, 1661615472640L, active1, 0L);
      case 102:
         // "InverseDataPropertyOf" (kind 77) ends at position 20.
         if ((active1 & 0x2000L) != 0L)
            return jjStartNfaWithStates_0(20, 77, 48);
         break;
      case 105:
         return jjMoveStringLiteralDfa21_0(active0, 4398046511104L, active1, 512L);
      case 109:
         return jjMoveStringLiteralDfa21_0(active0, 20266198323167232L, active1, 0L);
      case 110:
         // "DataPropertyAssertion" (kind 72) ends at position 20. Otherwise 'n' continues the
         // literals still alive.
         if ((active1 & 0x100L) != 0L)
            return jjStartNfaWithStates_0(20, 72, 48);
         return jjMoveStringLiteralDfa21_0(active0, 288793326105133056L, active1, 0L);
      case 114:
         return jjMoveStringLiteralDfa21_0(active0, 34359738368L, active1, 0L);
      case 116:
         return jjMoveStringLiteralDfa21_0(active0, 2495375998976L, active1, 274877906944L);
      case 121:
         return jjMoveStringLiteralDfa21_0(active0, 137438953472L, active1, 0L);
      default :
         break;
   }
   return jjStartNfa_0(19, active0, active1);
}
private int jjMoveStringLiteralDfa21_0(long old0, long active0, long old1, long active1)
{
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(19, old0, old1); 
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(20, active0, active1);
      return 21;
   }
   switch(curChar)
   {
      case 67:
         return jjMoveStringLiteralDfa22_0(active0, 562949953421312L, active1, 0L);
      case 79:
         return jjMoveStringLiteralDfa22_0(active0, 72057731476881408L, active1, 0L);
      case 97:
         return jjMoveStringLiteralDfa22_0(active0, 2251799813685248L, active1, 0L);
      case 101:
         return jjMoveStringLiteralDfa22_0(active0, 18018796555993088L, active1, 0L);
      case 103:
         return jjMoveStringLiteralDfa22_0(active0, 288230376151711744L, active1, 0L);
      case 105:
         return jjMoveStringLiteralDfa22_0(active0, 17179869184L, active1, 274877906944L);
      case 111:
         return jjMoveStringLiteralDfa22_0(active0, 0L, active1, 512L);
      case 114:
         return jjMoveStringLiteralDfa22_0(active0, 562103844864L, active1, 0L);
      case 115:
         // "DisjointDataProperties" (kind 40) ends at position 21.
         if ((active0 & 0x10000000000L) != 0L)
            return jjStartNfaWithStates_0(21, 40, 48);
         break;
      case 116:
         return jjMoveStringLiteralDfa22_0(active0, 34359738368L, active1, 0L);
      case 121:
         // "EquivalentDataProperty" (kind 32) and "FunctionalDataProperty" (kind 38) end here. If
         // neither is a candidate, 'y' continues "DisjointObjectPropertyData" (2^41).
         if ((active0 & 0x100000000L) != 0L)
            return jjStartNfaWithStates_0(21, 32, 48);
         else if ((active0 & 0x4000000000L) != 0L)
            return jjStartNfaWithStates_0(21, 38, 48);
         return jjMoveStringLiteralDfa22_0(active0, 2199023255552L, active1, 0L);
      default :
         break;
   }
   return jjStartNfa_0(20, active0, active1);
}
private int jjMoveStringLiteralDfa22_0(long old0, long active0, long old1, long active1)
{
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(20, old0, old1); 
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(21, active0, active1);
      return 22;
   }
   switch(curChar)
   {
      case 68:
         return jjMoveStringLiteralDfa23_0(active0, 2199023255552L, active1, 0L);
      case 86:
         return jjMoveStringLiteralDfa23_0(active0, 18014398509481984L, active1, 0L);
      case 97:
         return jjMoveStringLiteralDfa23_0(active0, 562949953421312L, active1, 0L);
      case 101:
         // "ObjectPropertyDataRange" (kind 58) ends at position 22.
         if ((active0 & 0x400000000000000L) != 0L)
            return jjStartNfaWithStates_0(22, 58, 48);
         return jjMoveStringLiteralDfa23_0(active0, 17179869184L, active1, 274877906944L);
      case 102:
         // "InverseObjectPropertyOf" (kind 37) and "SubObjectPropertyDataOf" (kind 56) both end on
         // 'f' at position 22.
         if ((active0 & 0x2000000000L) != 0L)
            return jjStartNfaWithStates_0(22, 37, 48);
         else if ((active0 & 0x100000000000000L) != 0L)
            return jjStartNfaWithStates_0(22, 56, 48);
         break;
      case 105:
         return jjMoveStringLiteralDfa23_0(active0, 2251799813685248L, active1, 0L);
      case 110:
         // "ObjectPropertyAssertion" (kind 73) ends at position 22.
         if ((active1 & 0x200L) != 0L)
            return jjStartNfaWithStates_0(22, 73, 48);
         break;
      case 115:
         // "InverseObjectProperties" (kind 42) ends at position 22.
         if ((active0 & 0x40000000000L) != 0L)
            return jjStartNfaWithStates_0(22, 42, 48);
         break;
      case 116:
         return jjMoveStringLiteralDfa23_0(active0, 562103844864L, active1, 0L);
      case 121:
         // "SymmetricObjectProperty" (kind 35) ends at position 22.
         if ((active0 & 0x800000000L) != 0L)
            return jjStartNfaWithStates_0(22, 35, 48);
         break;
      default :
         break;
   }
   return jjStartNfa_0(21, active0, active1);
}
private int jjMoveStringLiteralDfa23_0(long old0, long active0, long old1, long active1)
{
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(21, old0, old1); 
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(22, active0, active1);
      return 23;
   }
   switch(curChar)
   {
      case 97:
         return jjMoveStringLiteralDfa24_0(active0, 18016597532737536L, active1, 0L);
      case 105:
         return jjMoveStringLiteralDfa24_0(active0, 536870912L, active1, 0L);
      case 110:
         // "ObjectPropertyDataDomain" (kind 51) ends at position 23.
         if ((active0 & 0x8000000000000L) != 0L)
            return jjStartNfaWithStates_0(23, 51, 48);
         break;
      case 114:
         return jjMoveStringLiteralDfa24_0(active0, 562949953421312L, active1, 0L);
      case 115:
         // "DisjointObjectProperties" (kind 34) and "EquivalentDataProperties" (kind 102) both end
         // on 's' at position 23.
         if ((active0 & 0x400000000L) != 0L)
            return jjStartNfaWithStates_0(23, 34, 48);
         else if ((active1 & 0x4000000000L) != 0L)
            return jjStartNfaWithStates_0(23, 102, 48);
         break;
      case 121:
         // "AsymmetricObjectProperty" (kind 30) ends at position 23.
         if ((active0 & 0x40000000L) != 0L)
            return jjStartNfaWithStates_0(23, 30, 48);
         else if ((active0 & 0x80000000L) != 0L)
         {
            // "FunctionalObjectProperty" (kind 31) is recorded. "FunctionalObjectPropertyData"
            // (kind 39) may still finish at position 27.
            jjmatchedKind = 31;
            jjmatchedPos = 23;
         }
         return jjMoveStringLiteralDfa24_0(active0, 558345748480L, active1, 0L);
      default :
         break;
   }
   return jjStartNfa_0(22, active0, active1);
}
private int jjMoveStringLiteralDfa24_0(long old0, long active0, long old1, long active1)
{
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(22, old0, old1); 
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      // From this length on, no kind at or above 64 is a candidate, so the high set is passed as 0
      // and later steps track active0 only.
      jjStopStringLiteralDfa_0(23, active0, 0L);
      return 24;
   }
   switch(curChar)
   {
      case 68:
         // From this step on only active0 is passed, because every candidate kind left is below
         // 64.
         return jjMoveStringLiteralDfa25_0(active0, 558345748480L);
      case 100:
         return jjMoveStringLiteralDfa25_0(active0, 562949953421312L);
      case 101:
         return jjMoveStringLiteralDfa25_0(active0, 536870912L);
      case 108:
         return jjMoveStringLiteralDfa25_0(active0, 18014398509481984L);
      case 116:
         return jjMoveStringLiteralDfa25_0(active0, 2199023255552L);
      default :
         break;
   }
   return jjStartNfa_0(23, active0, 0L);
}
private int jjMoveStringLiteralDfa25_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(23, old0, 0L); 
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(24, active0, 0L);
      return 25;
   }
   switch(curChar)
   {
      case 97:
         // "DisjointObjectPropertyData" (kind 41) ends at position 25. Otherwise 'a' continues
         // "EquivalentObjectPropertyData" and "FunctionalObjectPropertyData".
         if ((active0 & 0x20000000000L) != 0L)
            return jjStartNfaWithStates_0(25, 41, 48);
         return jjMoveStringLiteralDfa26_0(active0, 558345748480L);
      case 105:
         return jjMoveStringLiteralDfa26_0(active0, 562949953421312L);
      case 115:
         // "EquivalentObjectProperties" (kind 29) ends at position 25.
         if ((active0 & 0x20000000L) != 0L)
            return jjStartNfaWithStates_0(25, 29, 48);
         break;
      case 117:
         return jjMoveStringLiteralDfa26_0(active0, 18014398509481984L);
      default :
         break;
   }
   return jjStartNfa_0(24, active0, 0L);
}
private int jjMoveStringLiteralDfa26_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(24, old0, 0L); 
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(25, active0, 0L);
      return 26;
   }
   switch(curChar)
   {
      case 101:
         return jjMoveStringLiteralDfa27_0(active0, 18014398509481984L);
      case 110:
         return jjMoveStringLiteralDfa27_0(active0, 562949953421312L);
      case 116:
         return jjMoveStringLiteralDfa27_0(active0, 558345748480L);
      default :
         break;
   }
   return jjStartNfa_0(25, active0, 0L);
}
private int jjMoveStringLiteralDfa27_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(25, old0, 0L); 
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(26, active0, 0L);
      return 27;
   }
   switch(curChar)
   {
      case 97:
         // "EquivalentObjectPropertyData" (kind 33) and "FunctionalObjectPropertyData" (kind 39)
         // end at position 27. For kind 39, this replaces the kind 31 recorded at position 23.
         if ((active0 & 0x200000000L) != 0L)
            return jjStartNfaWithStates_0(27, 33, 48);
         else if ((active0 & 0x8000000000L) != 0L)
            return jjStartNfaWithStates_0(27, 39, 48);
         return jjMoveStringLiteralDfa28_0(active0, 562949953421312L);
      case 115:
         return jjMoveStringLiteralDfa28_0(active0, 18014398509481984L);
      default :
         break;
   }
   return jjStartNfa_0(26, active0, 0L);
}
private int jjMoveStringLiteralDfa28_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(26, old0, 0L); 
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(27, active0, 0L);
      return 28;
   }
   switch(curChar)
   {
      case 70:
         return jjMoveStringLiteralDfa29_0(active0, 18014398509481984L);
      case 108:
         return jjMoveStringLiteralDfa29_0(active0, 562949953421312L);
      default :
         break;
   }
   return jjStartNfa_0(27, active0, 0L);
}
private int jjMoveStringLiteralDfa29_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(27, old0, 0L); 
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(28, active0, 0L);
      return 29;
   }
   switch(curChar)
   {
      case 105:
         return jjMoveStringLiteralDfa30_0(active0, 562949953421312L);
      case 114:
         return jjMoveStringLiteralDfa30_0(active0, 18014398509481984L);
      default :
         break;
   }
   return jjStartNfa_0(28, active0, 0L);
}
private int jjMoveStringLiteralDfa30_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(28, old0, 0L); 
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(29, active0, 0L);
      return 30;
   }
   switch(curChar)
   {
      case 111:
         return jjMoveStringLiteralDfa31_0(active0, 18014398509481984L);
      case 116:
         return jjMoveStringLiteralDfa31_0(active0, 562949953421312L);
      default :
         break;
   }
   return jjStartNfa_0(29, active0, 0L);
}
private int jjMoveStringLiteralDfa31_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(29, old0, 0L); 
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(30, active0, 0L);
      return 31;
   }
   switch(curChar)
   {
      case 109:
         // The longest literals, kinds 54 and 49, are 32 characters and end at position 31.
         if ((active0 & 0x40000000000000L) != 0L)
            return jjStartNfaWithStates_0(31, 54, 48);
         break;
      case 121:
         if ((active0 & 0x2000000000000L) != 0L)
            return jjStartNfaWithStates_0(31, 49, 48);
         break;
      default :
         break;
   }
   return jjStartNfa_0(30, active0, 0L);
}
/**
 * Records a completed literal, then lets the NFA continue from state with one more character, so a
 * longer match can still win. Example: the three characters of "RDF" give kind 5 at position 2. If
 * a further character continues state 48, kind 90 is matched at position 3 and, being longer,
 * replaces it. At end of input the literal stands and pos + 1 is returned.
 */
private int jjStartNfaWithStates_0(int pos, int kind, int state)
{
   jjmatchedKind = kind;
   jjmatchedPos = pos;
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) { return pos + 1; }
   // Example: "RDF " gives jjMoveNfa_0(48, 3) with a space. State 48 rejects code 32, no state
   // survives, and it returns 4. getNextToken then backs up 4 - 2 - 1 = 1 character, so the space
   // starts the next token.
   return jjMoveNfa_0(state, pos + 1);
}
/**
 * Read only by jjCanMove_0 when hiByte is 0: the word is picked by i2 and the bit by l2.
 */
static final long[] jjbitVec0 = {
   0x0L, 0x0L, 0x0L, 145261982998593536L
};
/**
 * Read only by jjCanMove_1 for codes of 256 and above: one bit per high byte, the word picked by
 * i1 and the bit by l1.
 */
static final long[] jjbitVec1 = {
   0xfffffffffffffffeL, 0xffffffffffffffffL, 0xffffffffffffffffL, 0xffffffffffffffffL
};
/**
 * Words 0 and 1 are zero and words 2 and 3 are all ones, so for high byte 0 the answer is set for
 * exactly the codes 128 to 255.
 */
static final long[] jjbitVec3 = {
   0x0L, 0x0L, 0xffffffffffffffffL, 0xffffffffffffffffL
};
/**
 * Runs the pattern automaton from startState with curChar at position curPos. It keeps the longest
 * accepted kind in jjmatchedKind/jjmatchedPos. It returns one past the last character read, either
 * when no state survives or at end of input.
 */
private int jjMoveNfa_0(int startState, int curPos)
{
   // The slots read in this round run from i - 1 down to startsAt. New states go into the other
   // half, from jjnewStateCnt upward.
   int startsAt = 0;
   // The first round reads slot 0 in the lower half, so new states are written from slot 47 up.
   jjnewStateCnt = 47;
   // Counting down from 1 reads exactly slot 0, where the start state is placed next.
   int i = 1;
   jjstateSet[0] = startState;
   // 0x7fffffff means no kind accepted yet in this round. Every accepting state assigns only when
   // its kind is smaller than the current value, so when several states accept the same character
   // the lowest kind number wins.
   int kind = 0x7fffffff;
   for (;;)
   {
      // jjround numbers each character step so jjCheckNAdd can tell whether a state was already
      // queued in this step without clearing jjrounds. Before the counter can reach 0x7fffffff,
      // ReInitRounds restarts it. This keeps a stale entry from ever equalling the current round.
      if (++jjround == 0x7fffffff)
         ReInitRounds();
      // For codes below 64, bit n of each mask stands for code n. Java masks a long shift count to
      // 6 bits, so codes 64 to 127 need the separate branch below with its own masks.
      if (curChar < 64)
      {
         // Example: code 46 ('.') sets bit 46. A state mask accepts the character when that bit is
         // set.
         long l = 1L << curChar;
         do
         {
            // States are taken from the top of the current half down to startsAt. New states are
            // appended at jjnewStateCnt in the other half.
            switch(jjstateSet[--i])
            {
               case 48:
               case 2:
                  // This mask holds bits 48 to 57 and 36, the digits and '$', so a kind 90 name
                  // continues with them but cannot start with them.
                  if ((0x3ff001000000000L & l) == 0L)
                     break;
                  if (kind > 90)
                     kind = 90;
                  jjCheckNAdd(2);
                  break;
               // Start state: a digit starts kind 83 through seven parallel number states. Other
               // single characters open the comment, string, number or ":" name paths.
               case 0:
                  // Bits 48 to 57 are the digits '0' to '9'. The seven states queued next cover
                  // the number forms: digits alone, digits with a fraction, and either of them
                  // with an exponent through state 19.
                  if ((0x3ff000000000000L & l) != 0L)
                  {
                     if (kind > 83)
                        kind = 83;
                     jjCheckNAddStates(0, 6);
                  }
                  else if (curChar == 47)
                     jjAddStates(7, 8);
                  else if (curChar == 46)
                     jjCheckNAddTwoStates(18, 28);
                  else if (curChar == 34)
                     jjCheckNAddTwoStates(15, 16);
                  else if (curChar == 39)
                     jjCheckNAddTwoStates(10, 11);
                  else if (curChar == 58)
                     jjstateSet[jjnewStateCnt++] = 4;
                  break;
               case 3:
                  if (curChar == 58)
                     jjstateSet[jjnewStateCnt++] = 4;
                  break;
               case 5:
                  if ((0x3ff001000000000L & l) == 0L)
                     break;
                  // State 5 keeps a kind 93 name going with digits or '$'. State 6 waits for a '.'
                  // before a further name part.
                  if (kind > 93)
                     kind = 93;
                  jjCheckNAddTwoStates(5, 6);
                  break;
               case 6:
                  if (curChar == 46)
                     jjstateSet[jjnewStateCnt++] = 7;
                  break;
               case 8:
                  if ((0x3ff001000000000L & l) == 0L)
                     break;
                  if (kind > 93)
                     kind = 93;
                  jjstateSet[jjnewStateCnt++] = 8;
                  break;
               case 9:
                  if (curChar == 39)
                     jjCheckNAddTwoStates(10, 11);
                  break;
               case 10:
                  // Only bit 39, the single quote, is cleared, so every other code below 64
                  // continues single-quoted text, including line breaks.
                  if ((0xffffff7fffffffffL & l) != 0L)
                     jjCheckNAddTwoStates(10, 11);
                  break;
               // This character closes a kind 94 run. The same character again right after it
               // (state 12 into 13) continues the run, so a doubled delimiter stays inside the
               // token.
               case 11:
                  if (curChar != 39)
                     break;
                  if (kind > 94)
                     kind = 94;
                  jjstateSet[jjnewStateCnt++] = 12;
                  break;
               case 12:
                  if (curChar == 39)
                     jjCheckNAddTwoStates(13, 11);
                  break;
               case 13:
                  if ((0xffffff7fffffffffL & l) != 0L)
                     jjCheckNAddTwoStates(13, 11);
                  break;
               case 14:
                  if (curChar == 34)
                     jjCheckNAddTwoStates(15, 16);
                  break;
               case 15:
                  // Bits 10, 13 and 34 are cleared, so double-quoted text ends at a line feed or
                  // carriage return as well as at the quote, and such text never spans lines.
                  if ((0xfffffffbffffdbffL & l) != 0L)
                     jjCheckNAddTwoStates(15, 16);
                  break;
               // Kind 95 is accepted only on the closing character. The body states 15 and 50
               // never accept.
               case 16:
                  if (curChar == 34 && kind > 95)
                     kind = 95;
                  break;
               case 17:
                  if (curChar == 46)
                     jjCheckNAddTwoStates(18, 28);
                  break;
               case 18:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 83)
                     kind = 83;
                  jjCheckNAddTwoStates(18, 19);
                  break;
               case 20:
                  // Bits 43 and 45 are '+' and '-', an optional sign after the exponent letter.
                  // jjnextStates 12 and 13 then expect a '.' or a digit.
                  if ((0x280000000000L & l) != 0L)
                     jjAddStates(12, 13);
                  break;
               case 21:
                  if (curChar == 46)
                     jjCheckNAdd(22);
                  break;
               case 22:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 83)
                     kind = 83;
                  jjCheckNAdd(22);
                  break;
               case 23:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 83)
                     kind = 83;
                  // jjnextStates 14 to 16 are states 24, 25 and 26: exponent digits alone, or
                  // digits, '.' and more digits.
                  jjCheckNAddStates(14, 16);
                  break;
               case 24:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 83)
                     kind = 83;
                  jjCheckNAdd(24);
                  break;
               case 25:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 83)
                     kind = 83;
                  jjCheckNAddTwoStates(25, 26);
                  break;
               case 26:
                  if (curChar == 46)
                     jjCheckNAdd(27);
                  break;
               case 27:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 83)
                     kind = 83;
                  jjCheckNAdd(27);
                  break;
               case 28:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 83)
                     kind = 83;
                  jjCheckNAdd(28);
                  break;
               case 29:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 83)
                     kind = 83;
                  jjCheckNAddStates(0, 6);
                  break;
               case 30:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 83)
                     kind = 83;
                  jjCheckNAddTwoStates(30, 19);
                  break;
               case 31:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 83)
                     kind = 83;
                  jjCheckNAddStates(9, 11);
                  break;
               case 32:
                  if (curChar == 46)
                     jjCheckNAdd(33);
                  break;
               case 33:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 83)
                     kind = 83;
                  jjCheckNAddTwoStates(33, 19);
                  break;
               case 34:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 83)
                     kind = 83;
                  jjCheckNAddTwoStates(34, 35);
                  break;
               case 35:
                  if (curChar == 46)
                     jjCheckNAdd(36);
                  break;
               case 36:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 83)
                     kind = 83;
                  jjCheckNAdd(36);
                  break;
               case 37:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 83)
                     kind = 83;
                  jjCheckNAdd(37);
                  break;
               case 38:
                  if (curChar == 47)
                     jjAddStates(7, 8);
                  break;
               // Kind 88 begins with two 47 characters and runs through state 40 until a character
               // masked out of state 40. Kind 89 ends at state 46. jjtoSkip and jjtoSpecial mark
               // both kinds, so they become special tokens.
               case 39:
                  if (curChar != 47)
                     break;
                  if (kind > 88)
                     kind = 88;
                  jjCheckNAdd(40);
                  break;
               case 40:
                  // Bits 10 and 13 are cleared, so a line comment takes every character up to, but
                  // not including, the line break.
                  if ((0xffffffffffffdbffL & l) == 0L)
                     break;
                  if (kind > 88)
                     kind = 88;
                  jjCheckNAdd(40);
                  break;
               case 41:
                  if (curChar == 42)
                     jjCheckNAddTwoStates(42, 43);
                  break;
               case 42:
                  // Bit 42, the '*', is cleared. Any other character stays inside the block
                  // comment, and a '*' goes on to state 43.
                  if ((0xfffffbffffffffffL & l) != 0L)
                     jjCheckNAddTwoStates(42, 43);
                  break;
               case 43:
                  // jjnextStates 17 to 19 are 43, 44 and 46. After a '*', another '*' repeats, a
                  // '/' closes through state 46, and anything else returns to the body through
                  // state 44.
                  if (curChar == 42)
                     jjCheckNAddStates(17, 19);
                  break;
               case 44:
                  if ((0xffff7bffffffffffL & l) != 0L)
                     jjCheckNAddTwoStates(45, 43);
                  break;
               case 45:
                  if ((0xfffffbffffffffffL & l) != 0L)
                     jjCheckNAddTwoStates(45, 43);
                  break;
               case 46:
                  if (curChar == 47 && kind > 89)
                     kind = 89;
                  break;
               // Several digit branches run in parallel from here, so the same input may continue
               // through states 37, 34, 31 and 30.
               case 47:
                  if ((0x3ff000000000000L & l) != 0L)
                  {
                     if (kind > 83)
                        kind = 83;
                     jjCheckNAdd(37);
                  }
                  else if (curChar == 46)
                     jjCheckNAdd(36);
                  if ((0x3ff000000000000L & l) != 0L)
                  {
                     if (kind > 83)
                        kind = 83;
                     jjCheckNAddTwoStates(34, 35);
                  }
                  else if (curChar == 46)
                     jjCheckNAdd(33);
                  if ((0x3ff000000000000L & l) != 0L)
                  {
                     if (kind > 83)
                        kind = 83;
                     jjCheckNAddStates(9, 11);
                  }
                  if ((0x3ff000000000000L & l) != 0L)
                  {
                     if (kind > 83)
                        kind = 83;
                     jjCheckNAddTwoStates(30, 19);
                  }
                  break;
               case 49:
                  if ((0x3ff000000000000L & l) != 0L)
                  {
                     if (kind > 83)
                        kind = 83;
                     jjCheckNAdd(28);
                  }
                  if ((0x3ff000000000000L & l) != 0L)
                  {
                     if (kind > 83)
                        kind = 83;
                     jjCheckNAddTwoStates(18, 19);
                  }
                  break;
               // Entered after the lone kind 97 literal. It either continues the body or, on an
               // immediate closing character, accepts kind 95.
               case 50:
                  if ((0xfffffffbffffdbffL & l) != 0L)
                     jjCheckNAddTwoStates(15, 16);
                  else if (curChar == 34 && kind > 95)
                     kind = 95;
                  break;
               // Continues a ":" name (kind 93) from the literal scan, either with more name
               // characters or across one separator into state 7.
               case 51:
                  if ((0x3ff001000000000L & l) != 0L)
                  {
                     if (kind > 93)
                        kind = 93;
                     jjCheckNAddTwoStates(5, 6);
                  }
                  else if (curChar == 46)
                     jjstateSet[jjnewStateCnt++] = 7;
                  break;
               case 52:
                  if ((0x3ff001000000000L & l) != 0L)
                  {
                     if (kind > 93)
                        kind = 93;
                     jjCheckNAddTwoStates(5, 6);
                  }
                  else if (curChar == 46)
                     jjstateSet[jjnewStateCnt++] = 7;
                  break;
               default : break;
            }
         } while(i != startsAt);
      }
      else if (curChar < 128)
      {
         // Codes 64 to 127 use bit (code & 63). Example: code 97 tests bit 33.
         long l = 1L << (curChar & 077);
         do
         {
            switch(jjstateSet[--i])
            {
               case 0:
               case 1:
                  // For codes 64 to 127 this mask is bits 1 to 26 and 33 to 58, the letters 'A' to
                  // 'Z' and 'a' to 'z'. So a kind 90 name must start with a letter.
                  if ((0x7fffffe07fffffeL & l) == 0L)
                     break;
                  if (kind > 90)
                     kind = 90;
                  jjCheckNAddTwoStates(1, 2);
                  break;
               case 2:
                  // This mask adds bit 31, code 95 '_', to the letters, so '_' may follow but not
                  // start a name.
                  if ((0x7fffffe87fffffeL & l) == 0L)
                     break;
                  if (kind > 90)
                     kind = 90;
                  jjCheckNAdd(2);
                  break;
               case 4:
                  if ((0x7fffffe07fffffeL & l) == 0L)
                     break;
                  if (kind > 93)
                     kind = 93;
                  // jjnextStates 23 to 25 are 4, 5 and 6, so a ':' name can go on with letters,
                  // digits, '_' or '$', or take a '.' and a further part.
                  jjCheckNAddStates(23, 25);
                  break;
               case 5:
               case 52:
                  if ((0x7fffffe87fffffeL & l) == 0L)
                     break;
                  if (kind > 93)
                     kind = 93;
                  jjCheckNAddTwoStates(5, 6);
                  break;
               case 7:
                  if ((0x7fffffe07fffffeL & l) == 0L)
                     break;
                  if (kind > 93)
                     kind = 93;
                  jjCheckNAddTwoStates(7, 8);
                  break;
               case 8:
                  if ((0x7fffffe87fffffeL & l) == 0L)
                     break;
                  if (kind > 93)
                     kind = 93;
                  jjCheckNAdd(8);
                  break;
               case 10:
                  jjCheckNAddTwoStates(10, 11);
                  break;
               case 13:
                  jjCheckNAddTwoStates(13, 11);
                  break;
               case 15:
               case 50:
                  jjCheckNAddTwoStates(15, 16);
                  break;
               case 19:
               case 47:
                  // Bits 5 and 37 are 'E' and 'e', the exponent letter. jjnextStates 20 to 22 then
                  // allow a sign, a '.' or a digit.
                  if ((0x2000000020L & l) != 0L)
                     jjAddStates(20, 22);
                  break;
               // State 40 accepts every code from 64 to 127.
               case 40:
                  if (kind > 88)
                     kind = 88;
                  jjstateSet[jjnewStateCnt++] = 40;
                  break;
               case 42:
                  jjCheckNAddTwoStates(42, 43);
                  break;
               case 44:
               case 45:
                  jjCheckNAddTwoStates(45, 43);
                  break;
               case 48:
                  // State 48 is queued only as a start state after a literal. It acts as states 1
                  // and 2 together, so any letter, digit, '_' or '$' continues the literal as a
                  // kind 90 name.
                  if ((0x7fffffe87fffffeL & l) != 0L)
                  {
                     if (kind > 90)
                        kind = 90;
                     jjCheckNAdd(2);
                  }
                  if ((0x7fffffe07fffffeL & l) != 0L)
                  {
                     if (kind > 90)
                        kind = 90;
                     jjCheckNAddTwoStates(1, 2);
                  }
                  break;
               case 51:
                  if ((0x7fffffe87fffffeL & l) != 0L)
                  {
                     if (kind > 93)
                        kind = 93;
                     jjCheckNAddTwoStates(5, 6);
                  }
                  if ((0x7fffffe07fffffeL & l) != 0L)
                  {
                     if (kind > 93)
                        kind = 93;
                     jjCheckNAddStates(23, 25);
                  }
                  break;
               default : break;
            }
         } while(i != startsAt);
      }
      else
      {
         // Codes above 127 are split into a high byte and a low byte for jjCanMove_0/1. Example:
         // code 0x4E2D gives hiByte 0x4E, i1 = 1, l1 = 1L << 14, i2 = 0, l2 = 1L << 45.
         int hiByte = curChar >> 8;
         int i1 = hiByte >> 6;
         long l1 = 1L << (hiByte & 077);
         int i2 = (curChar & 0xff) >> 6;
         long l2 = 1L << (curChar & 077);
         do
         {
            switch(jjstateSet[--i])
            {
               case 10:
                  // Codes above 127 continue quoted text and comments only when jjCanMove_1 allows
                  // them. Names and numbers never accept them.
                  if (jjCanMove_1(hiByte, i1, i2, l1, l2))
                     jjCheckNAddTwoStates(10, 11);
                  break;
               case 13:
                  if (jjCanMove_1(hiByte, i1, i2, l1, l2))
                     jjCheckNAddTwoStates(13, 11);
                  break;
               case 15:
               case 50:
                  if (jjCanMove_1(hiByte, i1, i2, l1, l2))
                     jjCheckNAddTwoStates(15, 16);
                  break;
               case 40:
                  if (!jjCanMove_1(hiByte, i1, i2, l1, l2))
                     break;
                  if (kind > 88)
                     kind = 88;
                  jjstateSet[jjnewStateCnt++] = 40;
                  break;
               case 42:
                  if (jjCanMove_1(hiByte, i1, i2, l1, l2))
                     jjCheckNAddTwoStates(42, 43);
                  break;
               case 44:
               case 45:
                  if (jjCanMove_1(hiByte, i1, i2, l1, l2))
                     jjCheckNAddTwoStates(45, 43);
                  break;
               // Kind 87 can only start with a code above 127 that jjCanMove_0 accepts.
               case 0:
                  if (jjCanMove_0(hiByte, i1, i2, l1, l2))
                  {
                     if (kind > 87)
                        kind = 87;
                  }
                  break;
               default : break;
            }
         } while(i != startsAt);
      }
      // A kind accepted in this round becomes the best match so far at curPos. Later rounds
      // overwrite it only when they accept again, which yields the longest match. The sentinel is
      // then reset for the next character.
      if (kind != 0x7fffffff)
      {
         jjmatchedKind = kind;
         jjmatchedPos = curPos;
         kind = 0x7fffffff;
      }
      // From here curPos is the position of the character the next round reads. When the method
      // returns, it is one past the last character read.
      ++curPos;
      // The 94-slot jjstateSet is used as two halves of 47 slots that swap roles each round. This
      // line does three things. It sets i to the end of the states just added. It sets
      // jjnewStateCnt to the old startsAt. It sets startsAt to 47 minus that. Example: on the
      // first call one start state sits in slot 0 and new states are written from slot 47. If two
      // are added, i becomes 49, jjnewStateCnt becomes 0 and startsAt becomes 47. Since 49 != 47,
      // another character is read, slots 48 and 47 are scanned, and new states fill from slot 0.
      // When a round adds nothing, i equals startsAt and the method returns.
      if ((i = jjnewStateCnt) == (startsAt = 47 - (jjnewStateCnt = startsAt)))
         return curPos;
      // At end of input the states still alive cannot accept anything more, so the best kind
      // recorded so far stands.
      try { curChar = input_stream.readChar(); }
      catch(java.io.IOException e) { return curPos; }
   }
}
/**
 * Groups of states used by jjAddStates and jjCheckNAddStates, addressed by inclusive index ranges.
 * Example: range 0 to 6 queues 30, 31, 32, 19, 34, 35 and 37.
 */
static final int[] jjnextStates = {
   30, 31, 32, 19, 34, 35, 37, 39, 41, 31, 32, 19, 21, 23, 24, 25, 
   26, 43, 44, 46, 20, 21, 23, 4, 5, 6, 
};
/**
 * Only codes 0 to 255 can pass. jjbitVec0 has bits only in word 3, so only codes 192 to 255 with a
 * set bit are accepted. This is the only way state 0 yields kind 87.
 */
private static final boolean jjCanMove_0(int hiByte, int i1, int i2, long l1, long l2)
{
   switch(hiByte)
   {
      case 0:
         // Only the low byte is used here: i2 picks the 64-code word and l2 the bit. i1 and l1 are
         // ignored for high byte 0.
         return ((jjbitVec0[i2] & l2) != 0L);
      default :
         return false;
   }
}
/**
 * For codes 0 to 255, jjbitVec3 accepts 128 to 255 (words 2 and 3). Lower codes never reach this
 * test. Other high bytes are accepted when their bit in jjbitVec1 is set. Bit 0 of word 0 is
 * clear, but high byte 0 is handled by the case above.
 */
private static final boolean jjCanMove_1(int hiByte, int i1, int i2, long l1, long l2)
{
   switch(hiByte)
   {
      case 0:
         return ((jjbitVec3[i2] & l2) != 0L);
      default :
         // Only i1 and l1 matter here, so every code with the same high byte gets the same answer.
         if ((jjbitVec1[i1] & l1) != 0L)
            return true;
         return false;
   }
}

/** Token literal values. */
public static final String[] jjstrLiteralImages = {
"", null, null, null, null, "RDF", "XSD", "XS", 
"xsd:string", "xsd:date", "xsd:float", "xsd:int", ":string", ":boolean", 
":integer", ":float", ":double", ":dateTime", ":time", ":date", ":gYearMonth", ":gYear", 
":gMonthDay", ":gDay", ":gMonth", ":hexBinary", ":base64Binary", ":anyURI", ":anyType", 
"EquivalentObjectProperties", "AsymmetricObjectProperty", "FunctionalObjectProperty", 
"EquivalentDataProperty", "EquivalentObjectPropertyData", "DisjointObjectProperties", 
"SymmetricObjectProperty", "ObjectComplementOf", "InverseObjectPropertyOf", 
"FunctionalDataProperty", "FunctionalObjectPropertyData", "DisjointDataProperties", 
"DisjointObjectPropertyData", "InverseObjectProperties", "ObjectMinCardinality", 
"ObjectPropertyDomain", "ObjectSomeValuesFrom", "SubObjectPropertyOf", "ObjectPropertyRange", 
"DataMinCardinality", "ObjectPropertyDataMinCardinality", "DataPropertyDomain", 
"ObjectPropertyDataDomain", "EquivalentClasses", "DataSomeValuesFrom", 
"ObjectPropertyDataSomeValuesFrom", "SubDataPropertyOf", "SubObjectPropertyDataOf", 
"DataPropertyRange", "ObjectPropertyDataRange", "DisjointClasses", "ObjectProperty", 
"ClassAssertion", "DataProperty", "ObjectPropertyData", "SubClassOf", "owl:Thing", 
"OWLClass", "Declaration", "Declaration2", "Declaration3", "1", "Comment", 
"DataPropertyAssertion", "ObjectPropertyAssertion", "KeyFor", "TestRole", "CompositionOf", 
"InverseDataPropertyOf", "deny", "q", "ASK", "UNION", ":type", 
null, null, null, null, null, null, null, null, null, null, null, null, null, 
"(", "\"", ")", "-", ":", "xsd:anyType", "EquivalentDataProperties", ",", "{", "}", 
" rdf", ".", "?", "$", "0", "=", "<>", ":-", };

/** Lexer state names. */
public static final String[] lexStateNames = {
   "DEFAULT", 
};
/**
 * Bit per kind as at line 2798. Kinds 1 to 4, 84 to 86, 88, 89, 91 and 92 are not tokens.
 */
static final long[] jjtoToken = {
   0xffffffffffffffe1L, 1125899446517759L, 
};
/**
 * Kinds 1 to 4 and 88, 89 are skipped. Only 88 and 89 are also kept as special tokens.
 */
static final long[] jjtoSkip = {
   0x1eL, 0x3000000L, 
};
/**
 * Consulted only for kinds whose bit is clear in jjtoToken. A set bit here keeps the match as a
 * special token attached to the next real token, and a clear bit means it is dropped.
 */
static final long[] jjtoSpecial = {
   0x0L, 0x3000000L, 
};
/**
 * Every read, backup, image and position comes through this stream. ReInit swaps it for a new one.
 */
protected JavaCharStream input_stream;
/**
 * Only states below 47 are ever queued through jjCheckNAdd, jjAddStates or a direct store. States
 * 47 to 52 only appear as the start state in slot 0, so 47 round stamps are enough.
 */
private final int[] jjrounds = new int[47];
/**
 * Twice the 47 queueable states, one half for the states being read and one for the states being
 * built, as swapped at the end of each jjMoveNfa_0 round.
 */
private final int[] jjstateSet = new int[94];
/**
 * The character under examination. Each scanning step expects it to already hold the character at
 * the position passed in, which is why each step reads before it hands over.
 */
protected char curChar;
/** Constructor. */
public TBoxParserTokenManager(JavaCharStream stream){
   // ReInitRounds is not called here. jjround and every jjrounds slot start at 0, and the first
   // round raises jjround to 1, so no slot matches it yet.
   input_stream = stream;
}

/** Constructor. */
public TBoxParserTokenManager(JavaCharStream stream, int lexState){
   // Goes through SwitchTo, so any lexState other than 0 throws.
   this(stream);
   SwitchTo(lexState);
}

/** Reinitialise the token manager. */
public void ReInit(JavaCharStream stream)
{
   // Resets the state counters and rounds for a new stream; curChar is not reset.
   jjnewStateCnt = 0;
   // jjmatchedKind is not reset here, because getNextToken sets it before every scan.
   jjmatchedPos = 0;
   // Only the default state 0 exists, so this restores the one valid value.
   curLexState = defaultLexState;
   input_stream = stream;
   // Restarts the round counter so that stamps left over from the previous stream cannot block a
   // state from being queued.
   ReInitRounds();
}
private void ReInitRounds()
{
   int i;
   // Rounds restart just above the value written into every jjrounds slot, so no slot can equal
   // the current round after a reset. Any state may then be queued again.
   jjround = 0x80000001;
   // Counts i down from 46 to 0, so every slot of jjrounds gets the stale stamp.
   for (i = 47; i-- > 0;)
      jjrounds[i] = 0x80000000;
}

/** Reinitialise the token manager. */
public void ReInit(JavaCharStream stream, int lexState)
{
   ReInit(stream);
   SwitchTo(lexState);
}

/** Switch to specified lex state. */
public void SwitchTo(int lexState)
{
   // Only state 0 exists (see lexStateNames). Any other value throws and leaves curLexState
   // unchanged.
   if (lexState >= 1 || lexState < 0)
      throw new TokenMgrError("Error: Ignoring invalid lexical state : " + lexState + ". State unchanged.", TokenMgrError.INVALID_LEXICAL_STATE);
   else
      curLexState = lexState;
}

/**
 * Must run after getNextToken's backup, so that GetImage and the end position cover only the
 * matched characters. At end of input it builds kind 0 with the empty image.
 */
protected Token jjFillToken()
{
   final Token t;
   final String curTokenImage;
   final int beginLine;
   final int endLine;
   final int beginColumn;
   final int endColumn;
   // Kinds with a fixed image in jjstrLiteralImages use it. A null entry means the text is taken
   // from the stream.
   String im = jjstrLiteralImages[jjmatchedKind];
   curTokenImage = (im == null) ? input_stream.GetImage() : im;
   // The positions come from the stream's current begin and end marks, which BeginToken and the
   // backup have set around the match.
   beginLine = input_stream.getBeginLine();
   beginColumn = input_stream.getBeginColumn();
   endLine = input_stream.getEndLine();
   endColumn = input_stream.getEndColumn();
   // The Token object for the kind comes from Token.newToken. The four positions are copied onto
   // it afterwards.
   t = Token.newToken(jjmatchedKind, curTokenImage);

   t.beginLine = beginLine;
   t.endLine = endLine;
   t.beginColumn = beginColumn;
   t.endColumn = endColumn;

   return t;
}

/**
 * The lexical state in use. Only 0 is accepted by SwitchTo, and TokenMgrError reports it on a
 * lexical error.
 */
int curLexState = 0;
/**
 * ReInit copies this into curLexState.
 */
int defaultLexState = 0;
/**
 * Write index into jjstateSet for the next round's states. jjMoveNfa_0 sets it to 47 on entry and
 * swaps it with startsAt after each round.
 */
int jjnewStateCnt;
/**
 * Current round number, compared with jjrounds so a state is queued once per round. ReInitRounds
 * moves it far away from every stored stamp.
 */
int jjround;
/**
 * Index, from the token start, of the last character of the best match so far. getNextToken uses
 * it to back up characters that were read past the match.
 */
int jjmatchedPos;
/**
 * The kind of the best match so far. 0x7fffffff before a scan means that nothing has matched yet.
 */
int jjmatchedKind;

/** Get the next Token. */
public Token getNextToken() 
{
  // Holds the chain of special tokens (kinds 88 and 89) read before the next real token; the chain
  // is handed to that token.
  Token specialToken = null;
  Token matchedToken;
  // One past the last character read by the scan. It sets how far to back up and whether an error
  // has preceding text.
  int curPos = 0;

  // Each pass starts one token. Skipped and special matches loop back here, so the loop is left
  // only by returning a token or throwing.
  EOFLoop :
  for (;;)
  {   
   try   
   {     
      // End of input at a token boundary yields kind 0, whose image is "", carrying any pending
      // special tokens.
      curChar = input_stream.BeginToken();
   }     
   catch(java.io.IOException e)
   {        
      // Kind 0 has the image "" in jjstrLiteralImages, so the end token carries no text from the
      // stream.
      jjmatchedKind = 0;
      matchedToken = jjFillToken();
      matchedToken.specialToken = specialToken;
      return matchedToken;
   }
   // An IOException while skipping means end of input, so the loop starts over and the next
   // BeginToken produces the kind 0 token.
   try { input_stream.backup(0);
      // 0x2600 has bits 9, 10 and 13 only, so just those codes are skipped here. The curChar <= 13
      // test keeps the shift within the mask.
      while (curChar <= 13 && (0x2600L & (1L << curChar)) != 0L)
         curChar = input_stream.BeginToken();
   }
   catch (java.io.IOException e1) { continue EOFLoop; }
   // Cleared so that, after scanning, the sentinel tells whether anything matched at all.
   jjmatchedKind = 0x7fffffff;
   // Position 0 is the first character of the token, the one BeginToken read.
   jjmatchedPos = 0;
   // Example: "ASK(" records kind 80 at position 2. '(' is rejected by state 48, so curPos comes
   // back as 4, and backup(1) returns '(' for the next token.
   curPos = jjMoveStringLiteralDfa0_0();
   if (jjmatchedKind != 0x7fffffff)
   {
      // The scan may read past the end of the match. Example: matched at position 2 with curPos 5,
      // so backup(5 - 2 - 1) returns two characters to the stream.
      if (jjmatchedPos + 1 < curPos)
         input_stream.backup(curPos - jjmatchedPos - 1);
      // Kind k is bit k & 63 of word k >> 6. Example: kind 90 is word 1, bit 26, which is set, so
      // it is returned.
      if ((jjtoToken[jjmatchedKind >> 6] & (1L << (jjmatchedKind & 077))) != 0L)
      {
         // The kind's bit is set in jjtoToken, so the token is returned with any special tokens
         // read before it.
         matchedToken = jjFillToken();
         matchedToken.specialToken = specialToken;
         return matchedToken;
      }
      else
      {
         // Kind 88 is word 1, bit 24 (0x1000000), inside 0x3000000, so it is chained onto
         // specialToken. A kind only in jjtoSkip, such as kinds 1 to 4, is dropped.
         if ((jjtoSpecial[jjmatchedKind >> 6] & (1L << (jjmatchedKind & 077))) != 0L)
         {
            matchedToken = jjFillToken();
            // The first special token starts the chain. Later ones are appended through next.
            if (specialToken == null)
               specialToken = matchedToken;
            else
            {
               // Special tokens are linked both ways: next runs forward and specialToken points
               // back to the previous one.
               matchedToken.specialToken = specialToken;
               specialToken = (specialToken.next = matchedToken);
            }
         }
         // Skipped or special, the match is consumed and scanning starts again with the character
         // after it.
         continue EOFLoop;
      }
   }
   // Nothing matched, so a TokenMgrError is built at the stream's end position.
   int error_line = input_stream.getEndLine();
   int error_column = input_stream.getEndColumn();
   // Text read before the offending character, filled in by one of the two branches below.
   String error_after = null;
   boolean EOFSeen = false;
   // Reads one character ahead only to learn whether input has ended, then steps back.
   try { input_stream.readChar(); input_stream.backup(1); }
   catch (java.io.IOException e1) {
      EOFSeen = true;
      // With at most one character consumed the text before the error is empty.
      error_after = curPos <= 1 ? "" : input_stream.GetImage();
      // At end of input the position is moved past curChar, to a new line when it was a line
      // break.
      if (curChar == '\n' || curChar == '\r') {
         error_line++;
         error_column = 0;
      }
      else
         error_column++;
   }
   if (!EOFSeen) {
      // The lookahead read succeeded and was undone above. This second backup also steps back over
      // curChar, so GetImage gives only the text before the character that failed.
      input_stream.backup(1);
      error_after = curPos <= 1 ? "" : input_stream.GetImage();
   }
   // Both branches have set error_after, and the message gets the offending character, the
   // position and whether input had ended.
   throw new TokenMgrError(EOFSeen, curLexState, error_line, error_column, error_after, curChar, TokenMgrError.LEXICAL_ERROR);
  }
}

/**
 * Queues a state at most once per round. The stamp in jjrounds marks it as added for the current
 * jjround.
 */
private void jjCheckNAdd(int state)
{
   // A state already stamped in this round is not queued again, so it is handled once per
   // character even when several states lead to it.
   if (jjrounds[state] != jjround)
   {
      // jjnewStateCnt points into the half being built, which starts at slot 0 or slot 47.
      jjstateSet[jjnewStateCnt++] = state;
      jjrounds[state] = jjround;
   }
}
/**
 * Unlike jjCheckNAdd, this queues without the round check. The same state may appear twice in one
 * round, still within the 47-slot half.
 */
private void jjAddStates(int start, int end)
{
   // start to end is inclusive. Example: jjAddStates(7, 8) queues 39 and 41 from jjnextStates.
   do {
      jjstateSet[jjnewStateCnt++] = jjnextStates[start];
   } while (start++ != end);
}
private void jjCheckNAddTwoStates(int state1, int state2)
{
   // Each state is checked on its own, so if only one of the two was already queued this round,
   // the other is still added.
   jjCheckNAdd(state1);
   jjCheckNAdd(state2);
}

/**
 * The do/while compares before incrementing, so end is included.
 */
private void jjCheckNAddStates(int start, int end)
{
   // Example: jjCheckNAddStates(23, 25) queues 4, 5 and 6, leaving out any of them already stamped
   // in this round.
   do {
      jjCheckNAdd(jjnextStates[start]);
   } while (start++ != end);
}

}
