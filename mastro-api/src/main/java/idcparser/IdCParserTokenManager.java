/*
 * Turns characters read from a JavaCharStream into Token objects, one per getNextToken call,
 * choosing at each point the longest match among a fixed set of literal words and symbols and the
 * kinds recognised by a small character automaton (names, numbers, quoted text, comments).
 * getNextToken first skips a few control characters, then calls a chain of per-index switch
 * methods that narrow two 64-bit sets of still-possible literal kinds one character at a time.
 * When a literal completes or no literal can continue, control passes to jjMoveNfa_0, which
 * advances a set of automaton states until none survive. Every method shares curChar,
 * jjmatchedKind and jjmatchedPos, and getNextToken pushes back whatever was read past the recorded
 * match. Kinds that jjtoToken excludes are either dropped or, per jjtoSpecial, chained onto the
 * next returned token.
 */
package idcparser;

import java.io.PrintStream;

/**
 * All matching state lives in instance fields (curChar, jjmatchedKind, jjmatchedPos, the state
 * arrays and the round counters) with no locking, so one instance serves one stream and one caller
 * at a time; ReInit prepares it for a new stream.
 */
public class IdCParserTokenManager implements IdCParserConstants {

	public PrintStream debugStream = System.out;

	public void setDebugStream(PrintStream ds) {
		debugStream = ds;
	}
/**
 * Called when the literal search stops after index pos with the kinds in active0 (kinds 0–63) and
 * active1 (kinds 64–127) still possible. It decides whether the characters read so far also begin
 * an automaton token and returns the state jjMoveNfa_0 should resume in, or -1 when no state
 * continues them; along the way it may record kind 83, 90 or 93 as matched at pos or at an earlier
 * index. Each case tests the alive kinds against fixed masks and the first test that passes
 * decides. At end of input the callers ignore the returned state and keep only these recorded side
 * effects.
 */
private final int jjStopStringLiteralDfa_0(int pos, long active0, long active1)
{
   switch (pos)
   {
      case 0:
         // When any literal kind covered by this mask pair is still alive, the one character read
         // becomes a kind 90 match at index 0 and state 48 continues from it. Only when none is
         // alive do the nested tests run; they pick a resume state for the remaining
         // single-character starts and record a kind in just one case.
         if ((active0 & 0xffffffffe0000fe0L) == 0L && (active1 & 0x6000037fbfL) == 0L)
         {
            // Bits 12–28 of the first word are kinds 12 to 28 (":string" through ":anyType" in
            // jjstrLiteralImages), and 0x2001000040000 covers kinds 82, 100 and 113, the other
            // literals led by ':'. If any of them is alive, the return of 14 sends the lone ':' to
            // the state that reads a name after a colon.
            if ((active0 & 0x1ffff000L) == 0L && (active1 & 0x2001000040000L) == 0L)
            {
               // Bit 46 of the second word is kind 110 ("0"); when it is alive the character is
               // recorded as kind 83 and state 49 continues the number. The tests after it map
               // other single-character literals to states without recording anything: kind 107
               // (".") to 50, 99 ("-") to 1, 97 to 51, 70 ("1") to 49 and 79 ("q") to 48, and -1
               // means no automaton continuation.
               if ((active1 & 0x400000000000L) != 0L)
               {
                  jjmatchedKind = 83;
                  return 49;
               }
               if ((active1 & 0x80000000000L) != 0L)
                  return 50;
               if ((active1 & 0x800000000L) != 0L)
                  return 1;
               if ((active1 & 0x200000000L) != 0L)
                  return 51;
               if ((active1 & 0x40L) != 0L)
                  return 49;
               if ((active1 & 0x8000L) != 0L)
                  return 48;
               return -1;
            }
            return 14;
         }
         jjmatchedKind = 90;
         return 48;
      case 1:
         // Same shape at index 1: with no colon-led kind alive but some kind of the wider mask
         // alive, the two characters become kind 90 at index 1 and state 48 continues; with a
         // colon-led kind alive they become kind 93 and state 52 continues. The jjmatchedPos != 1
         // guards leave in place a match that the step reading index 1 already recorded.
         if ((active0 & 0x1ffff000L) == 0L && (active1 & 0x40000L) == 0L)
         {
            if ((active0 & 0xffffffffe0000f20L) == 0L && (active1 & 0x6000037fbfL) == 0L)
            {
               // Bits 6 and 7 are kinds 6 and 7 ("XSD" and "XS"). Returning 48 here records
               // nothing, so for input "XSa" the kind 7 match recorded at index 1 stays unless
               // state 48 extends the run into a longer kind 90 match.
               if ((active0 & 0xc0L) != 0L)
                  return 48;
               return -1;
            }
            if (jjmatchedPos != 1)
            {
               jjmatchedKind = 90;
               jjmatchedPos = 1;
            }
            return 48;
         }
         if (jjmatchedPos != 1)
         {
            jjmatchedKind = 93;
            jjmatchedPos = 1;
         }
         return 52;
      case 2:
         if ((active0 & 0x1ffff000L) == 0L && (active1 & 0x40000L) == 0L)
         {
            if ((active0 & 0xffffffffe0000f00L) == 0L && (active1 & 0x6000027fbfL) == 0L)
            {
               if ((active0 & 0x60L) == 0L && (active1 & 0x10000L) == 0L)
                  return -1;
               return 48;
            }
            jjmatchedKind = 90;
            jjmatchedPos = 2;
            return 48;
         }
         jjmatchedKind = 93;
         jjmatchedPos = 2;
         return 52;
      case 3:
         if ((active0 & 0xffffffffe0000000L) == 0L && (active1 & 0x4000023fbdL) == 0L)
         {
            if ((active0 & 0x1ffff000L) == 0L && (active1 & 0x40000L) == 0L)
            {
               if ((active1 & 0x4000L) != 0L)
                  return 48;
               if ((active0 & 0xf00L) == 0L && (active1 & 0x2000000002L) == 0L)
                  return -1;
               // Kinds 8–11, 65 and 101 are the literals with ':' at index 3 ("xsd:int",
               // "owl:Thing", "xsd:anyType" and the like). Once the search stops inside one of
               // them, the three-character prefix is recorded as kind 90 ending at index 2, but
               // only if no match at index 2 or later exists yet; -1 follows because no state
               // continues past it. For "xsd:q", five characters are read, so getNextToken backs
               // up 5 - 2 - 1 = 2 and returns "xsd" as kind 90.
               if (jjmatchedPos < 2)
               {
                  jjmatchedKind = 90;
                  jjmatchedPos = 2;
               }
               return -1;
            }
            jjmatchedKind = 93;
            jjmatchedPos = 3;
            return 52;
         }
         jjmatchedKind = 90;
         jjmatchedPos = 3;
         return 48;
      case 4:
         if ((active0 & 0x8e0000L) == 0L && (active1 & 0x40000L) == 0L)
         {
            if ((active0 & 0x1f71f000L) != 0L)
            {
               if (jjmatchedPos != 4)
               {
                  jjmatchedKind = 93;
                  jjmatchedPos = 4;
               }
               return 52;
            }
            if ((active0 & 0xffffffffe0000000L) == 0L && (active1 & 0x4000003fbdL) == 0L)
            {
               if ((active1 & 0x20000L) != 0L)
                  return 48;
               if ((active0 & 0xf00L) == 0L && (active1 & 0x2000000002L) == 0L)
                  return -1;
               if (jjmatchedPos < 2)
               {
                  jjmatchedKind = 90;
                  jjmatchedPos = 2;
               }
               return -1;
            }
            if (jjmatchedPos != 4)
            {
               jjmatchedKind = 90;
               jjmatchedPos = 4;
            }
            return 48;
         }
         // At index 4, with any of kinds 17, 18, 19, 23 or 82 alive (":dateTime", ":time",
         // ":date", ":gDay", ":type"), state 52 continues the colon name without recording
         // anything here; a ":date" match, if reached, was recorded by the step that read its last
         // character.
         return 52;
      case 5:
         if ((active0 & 0xffffffffe0000000L) == 0L && (active1 & 0x4000003bbdL) == 0L)
         {
            if ((active0 & 0x308000L) != 0L)
               return 52;
            if ((active0 & 0x1b437000L) != 0L)
            {
               if (jjmatchedPos != 5)
               {
                  jjmatchedKind = 93;
                  jjmatchedPos = 5;
               }
               return 52;
            }
            // Kind 26 (":base64Binary") is the one colon literal that resumes in state 53 at every
            // index where it is alive; the other colon literals resume in state 52.
            if ((active0 & 0x4000000L) != 0L)
            {
               if (jjmatchedPos != 5)
               {
                  jjmatchedKind = 93;
                  jjmatchedPos = 5;
               }
               return 53;
            }
            if ((active1 & 0x400L) != 0L)
               return 48;
            if ((active0 & 0xf00L) == 0L && (active1 & 0x2000000002L) == 0L)
               return -1;
            if (jjmatchedPos < 2)
            {
               jjmatchedKind = 90;
               jjmatchedPos = 2;
            }
            return -1;
         }
         if (jjmatchedPos != 5)
         {
            jjmatchedKind = 90;
            jjmatchedPos = 5;
         }
         return 48;
      case 6:
         if ((active0 & 0xffffffffe0000000L) == 0L && (active1 & 0x4000003b3dL) == 0L)
         {
            if ((active0 & 0x4000000L) != 0L)
            {
               if (jjmatchedPos != 6)
               {
                  jjmatchedKind = 93;
                  jjmatchedPos = 6;
               }
               return 53;
            }
            if ((active0 & 0x9411000L) != 0L)
               return 52;
            if ((active0 & 0x12126000L) != 0L)
            {
               if (jjmatchedPos != 6)
               {
                  jjmatchedKind = 93;
                  jjmatchedPos = 6;
               }
               return 52;
            }
            if ((active1 & 0x80L) != 0L)
               return 48;
            if ((active0 & 0xf00L) == 0L && (active1 & 0x2000000002L) == 0L)
               return -1;
            if (jjmatchedPos < 2)
            {
               jjmatchedKind = 90;
               jjmatchedPos = 2;
            }
            return -1;
         }
         if (jjmatchedPos != 6)
         {
            jjmatchedKind = 90;
            jjmatchedPos = 6;
         }
         return 48;
      case 7:
         if ((active0 & 0x4000000L) != 0L)
         {
            jjmatchedKind = 93;
            jjmatchedPos = 7;
            return 53;
         }
         if ((active0 & 0x10006000L) != 0L)
            return 52;
         if ((active0 & 0x2520000L) != 0L)
         {
            jjmatchedKind = 93;
            jjmatchedPos = 7;
            return 52;
         }
         if ((active0 & 0xffffffffe0000000L) == 0L && (active1 & 0x4000003339L) == 0L)
         {
            if ((active1 & 0x804L) != 0L)
               return 48;
            if ((active0 & 0x700L) == 0L && (active1 & 0x2000000002L) == 0L)
               return -1;
            if (jjmatchedPos < 2)
            {
               jjmatchedKind = 90;
               jjmatchedPos = 2;
            }
            return -1;
         }
         jjmatchedKind = 90;
         jjmatchedPos = 7;
         return 48;
      case 8:
         if ((active0 & 0xffffffffe0000000L) == 0L && (active1 & 0x4000003339L) == 0L)
         {
            if ((active0 & 0x20000L) != 0L)
               return 52;
            if ((active0 & 0x4000000L) != 0L)
            {
               jjmatchedKind = 93;
               jjmatchedPos = 8;
               return 53;
            }
            if ((active0 & 0x2500000L) != 0L)
            {
               jjmatchedKind = 93;
               jjmatchedPos = 8;
               return 52;
            }
            if ((active0 & 0x500L) == 0L && (active1 & 0x2000000002L) == 0L)
               return -1;
            if (jjmatchedPos < 2)
            {
               jjmatchedKind = 90;
               jjmatchedPos = 2;
            }
            return -1;
         }
         jjmatchedKind = 90;
         jjmatchedPos = 8;
         return 48;
      case 9:
         if ((active0 & 0xffffffffe0000000L) == 0L && (active1 & 0x4000003338L) == 0L)
         {
            if ((active0 & 0x4000000L) != 0L)
            {
               jjmatchedKind = 93;
               jjmatchedPos = 9;
               return 53;
            }
            if ((active0 & 0x2400000L) != 0L)
               return 52;
            if ((active0 & 0x100000L) != 0L)
            {
               jjmatchedKind = 93;
               jjmatchedPos = 9;
               return 52;
            }
            if ((active1 & 0x1L) != 0L)
               return 48;
            if ((active0 & 0x100L) == 0L && (active1 & 0x2000000000L) == 0L)
               return -1;
            if (jjmatchedPos < 2)
            {
               jjmatchedKind = 90;
               jjmatchedPos = 2;
            }
            return -1;
         }
         jjmatchedKind = 90;
         jjmatchedPos = 9;
         return 48;
      case 10:
         if ((active0 & 0xffffffffe0000000L) == 0L && (active1 & 0x4000003300L) == 0L)
         {
            if ((active0 & 0x4000000L) != 0L)
            {
               if (jjmatchedPos != 10)
               {
                  jjmatchedKind = 93;
                  jjmatchedPos = 10;
               }
               return 53;
            }
            if ((active0 & 0x100000L) != 0L)
               return 52;
            if ((active1 & 0x2000000000L) != 0L)
            {
               if (jjmatchedPos < 2)
               {
                  jjmatchedKind = 90;
                  jjmatchedPos = 2;
               }
               return -1;
            }
            if ((active1 & 0x38L) != 0L)
               return 48;
            return -1;
         }
         if (jjmatchedPos != 10)
         {
            jjmatchedKind = 90;
            jjmatchedPos = 10;
         }
         return 48;
      case 11:
         if ((active0 & 0x4000000L) != 0L)
         {
            if (jjmatchedPos != 11)
            {
               jjmatchedKind = 93;
               jjmatchedPos = 11;
            }
            return 53;
         }
         if ((active1 & 0x30L) != 0L)
            return 12;
         if ((active0 & 0xbdfbffffe0000000L) == 0L && (active1 & 0x4000003200L) == 0L)
         {
            if ((active0 & 0x4204000000000000L) == 0L && (active1 & 0x100L) == 0L)
               return -1;
            return 48;
         }
         if (jjmatchedPos != 11)
         {
            jjmatchedKind = 90;
            jjmatchedPos = 11;
         }
         return 48;
      case 12:
         if ((active1 & 0x1000L) != 0L)
            return 48;
         if ((active0 & 0xbfffffffe0000000L) == 0L && (active1 & 0x4000002300L) == 0L)
         {
            if ((active0 & 0x4000000L) != 0L)
               return 53;
            return -1;
         }
         jjmatchedKind = 90;
         jjmatchedPos = 12;
         return 48;
      case 13:
         if ((active0 & 0xbb56fffe0000000L) == 0L && (active1 & 0x4000002100L) == 0L)
         {
            if ((active0 & 0xb44a900000000000L) == 0L && (active1 & 0x200L) == 0L)
               return -1;
            return 48;
         }
         if (jjmatchedPos != 13)
         {
            jjmatchedKind = 90;
            jjmatchedPos = 13;
         }
         return 48;
      case 14:
         if ((active0 & 0x87ffffffe0000000L) == 0L && (active1 & 0x4000002300L) == 0L)
         {
            if ((active0 & 0x800000000000000L) != 0L)
               return 48;
            return -1;
         }
         jjmatchedKind = 90;
         jjmatchedPos = 14;
         return 48;
      case 15:
         if ((active0 & 0x87ffffffe0000000L) == 0L && (active1 & 0x4000002300L) == 0L)
            return -1;
         jjmatchedKind = 90;
         jjmatchedPos = 15;
         return 48;
      case 16:
         if ((active0 & 0x856fffffe0000000L) == 0L && (active1 & 0x4000002300L) == 0L)
         {
            if ((active0 & 0x290000000000000L) != 0L)
               return 48;
            return -1;
         }
         jjmatchedKind = 90;
         jjmatchedPos = 16;
         return 48;
      case 17:
         if ((active0 & 0x100ffefe0000000L) == 0L && (active1 & 0x4000002300L) == 0L)
         {
            if ((active0 & 0x846f001000000000L) != 0L)
               return 48;
            return -1;
         }
         if (jjmatchedPos != 17)
         {
            jjmatchedKind = 90;
            jjmatchedPos = 17;
         }
         return 48;
      case 18:
         if ((active0 & 0xc00000000000L) != 0L)
            return 48;
         if ((active0 & 0x54a3fefe0000000L) == 0L && (active1 & 0x4000002300L) == 0L)
            return -1;
         jjmatchedKind = 90;
         jjmatchedPos = 18;
         return 48;
      case 19:
         if ((active0 & 0x54a07efe0000000L) == 0L && (active1 & 0x4000002300L) == 0L)
         {
            if ((active0 & 0x380000000000L) != 0L)
               return 48;
            return -1;
         }
         jjmatchedKind = 90;
         jjmatchedPos = 19;
         return 48;
      case 20:
         if ((active0 & 0x54a07efe0000000L) == 0L && (active1 & 0x4000000200L) == 0L)
         {
            if ((active1 & 0x2100L) != 0L)
               return 48;
            return -1;
         }
         jjmatchedKind = 90;
         jjmatchedPos = 20;
         return 48;
      case 21:
         if ((active0 & 0x54a06aee0000000L) == 0L && (active1 & 0x4000000200L) == 0L)
         {
            if ((active0 & 0x14100000000L) != 0L)
               return 48;
            return -1;
         }
         jjmatchedKind = 90;
         jjmatchedPos = 21;
         return 48;
      case 22:
         if ((active0 & 0x4a0286e0000000L) == 0L && (active1 & 0x4000000000L) == 0L)
         {
            if ((active0 & 0x500042800000000L) == 0L && (active1 & 0x200L) == 0L)
               return -1;
            return 48;
         }
         jjmatchedKind = 90;
         jjmatchedPos = 22;
         return 48;
      case 23:
         if ((active0 & 0x42020220000000L) == 0L && (active1 & 0x4000000000L) == 0L)
         {
            if ((active0 & 0x80084c0000000L) != 0L)
               return 48;
            return -1;
         }
         if (jjmatchedPos != 23)
         {
            jjmatchedKind = 90;
            jjmatchedPos = 23;
         }
         return 48;
      // From index 24 on, only first-word kinds can still be alive, and any alive one makes the
      // prefix a kind 90 match at pos with state 48 continuing. Some later cases return 48 without
      // recording for kinds that end exactly at pos, such as kinds 29 and 41 at index 25, both 26
      // characters long, whose match the step that read their last character records.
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
         if ((active0 & 0x8200000000L) != 0L)
            return 48;
         return -1;
      case 28:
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
 * Hands over from the literal search to the automaton: the state chosen for the prefix ending at
 * pos processes curChar, the character at pos + 1 that no literal could take. With a state of -1
 * the automaton adds nothing and returns pos + 2, the count of characters read, so getNextToken
 * backs up to whatever match was last recorded.
 */
private final int jjStartNfa_0(int pos, long active0, long active1)
{
   return jjMoveNfa_0(jjStopStringLiteralDfa_0(pos, active0, active1), pos + 1);
}
/**
 * Ends a literal whose last character is at pos without reading ahead, so the automaton never gets
 * a chance to extend it; returning pos + 1 as the count read makes the backup in getNextToken a
 * no-op. For example '(' at index 0 yields kind 96 and a count of 1.
 */
private int jjStopAtPos(int pos, int kind)
{
   jjmatchedKind = kind;
   jjmatchedPos = pos;
   return pos + 1;
}
/**
 * Dispatches on the first character of a token. Single-character symbols finish here; characters
 * that begin literal words start the bitset search with every literal kind sharing that first
 * character set in active0 (kinds 0–63) or active1 (kinds 64–127); any other character goes
 * straight to the automaton at state 0. Some cases first record a shorter match, such as kind 1
 * for a space or kind 100 for ':', so a longer literal that fails still leaves a result.
 */
private int jjMoveStringLiteralDfa0_0()
{
   switch(curChar)
   {
      case 32:
         // A space alone is a kind 1 match, which jjtoSkip drops; the search continues only for
         // kind 106 (" rdf"), the one literal in jjstrLiteralImages that begins with a space.
         jjmatchedKind = 1;
         return jjMoveStringLiteralDfa1_0(0L, 0x40000000000L);
      case 34:
         // A double quote could be the one-character kind 97 or the start of quoted text, so kind
         // 97 is recorded at index 0 and state 51 continues; a string that reaches its closing
         // quote is recorded later as kind 95, replacing 97. Two quotes in a row give an empty
         // kind 95 string ending at index 1.
         return jjStartNfaWithStates_0(0, 97, 51);
      case 36:
         return jjStopAtPos(0, 109);
      case 40:
         return jjStopAtPos(0, 96);
      case 41:
         return jjStopAtPos(0, 98);
      case 44:
         return jjStopAtPos(0, 103);
      case 45:
         // A '-' is kind 99 by itself, while state 1 turns a second '-' into kind 88, which state
         // 2 then keeps extending.
         return jjStartNfaWithStates_0(0, 99, 1);
      case 46:
         return jjStartNfaWithStates_0(0, 107, 50);
      case 48:
         // Character 48 records kind 83 directly and character 49 records kind 70 ("1" in
         // jjstrLiteralImages); both continue in state 49, where following digits produce a longer
         // kind 83 match.
         return jjStartNfaWithStates_0(0, 83, 49);
      case 49:
         return jjStartNfaWithStates_0(0, 70, 49);
      case 58:
         // A ':' alone is kind 100. The literal search then tracks 536866816, which is 0x1ffff000,
         // kinds 12 to 28, and 562949953683456, bits 18 and 49 of the second word, kinds 82
         // (":type") and 113 (":-").
         jjmatchedKind = 100;
         return jjMoveStringLiteralDfa1_0(536866816L, 562949953683456L);
      case 60:
         // Nothing is recorded for '<', so unless '>' follows to make kind 112,
         // jjStopStringLiteralDfa_0 finds no continuation and getNextToken throws a TokenMgrError.
         return jjMoveStringLiteralDfa1_0(0L, 0x1000000000000L);
      case 61:
         return jjStopAtPos(0, 111);
      case 63:
         return jjStopAtPos(0, 108);
      case 65:
         // Each letter case passes the kinds whose image begins with that letter; for 'A' that is
         // 0x40000000, bit 30 (kind 30, "AsymmetricObjectProperty"), and 0x10000 in the second
         // word (kind 80, "ASK").
         return jjMoveStringLiteralDfa1_0(0x40000000L, 0x10000L);
      case 67:
         return jjMoveStringLiteralDfa1_0(0x2000000000000000L, 0x1080L);
      case 68:
         return jjMoveStringLiteralDfa1_0(5342679848659714048L, 0x138L);
      case 69:
         return jjMoveStringLiteralDfa1_0(4503613049143296L, 0x4000000000L);
      case 70:
         return jjMoveStringLiteralDfa1_0(826781204480L, 0L);
      case 73:
         return jjMoveStringLiteralDfa1_0(4535485464576L, 0x2000L);
      case 75:
         return jjMoveStringLiteralDfa1_0(0L, 0x400L);
      case 79:
         return jjMoveStringLiteralDfa1_0(-7761188628960641024L, 0x204L);
      case 82:
         return jjMoveStringLiteralDfa1_0(0x20L, 0L);
      case 83:
         return jjMoveStringLiteralDfa1_0(108156794160807936L, 0x1L);
      case 84:
         return jjMoveStringLiteralDfa1_0(0L, 0x800L);
      case 85:
         return jjMoveStringLiteralDfa1_0(0L, 0x20000L);
      case 88:
         return jjMoveStringLiteralDfa1_0(0xc0L, 0L);
      case 100:
         return jjMoveStringLiteralDfa1_0(0L, 0x4000L);
      case 111:
         return jjMoveStringLiteralDfa1_0(0L, 0x2L);
      case 113:
         return jjStartNfaWithStates_0(0, 79, 48);
      case 120:
         return jjMoveStringLiteralDfa1_0(0xf00L, 137438953472L);
      case 123:
         return jjStopAtPos(0, 104);
      case 125:
         return jjStopAtPos(0, 105);
      default :
         // No literal starts with this character, so the automaton begins at state 0 with curPos
         // 0.
         return jjMoveNfa_0(0, 0);
   }
}
/**
 * Reads the second character and narrows the literal candidates. At end of input the candidates
 * alive after one character go through jjStopStringLiteralDfa_0 only to record a shorter match,
 * and 1 is returned as the number of characters read. Each case either finishes a two-character
 * literal, passes on the kinds whose second character matches, or breaks out so the automaton
 * continues from the one-character prefix.
 */
private int jjMoveStringLiteralDfa1_0(long active0, long active1)
{
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(0, active0, active1);
      return 1;
   }
   switch(curChar)
   {
      // These two-character literals finish only when the first character put their bit into
      // active1: kind 113 (":-") after ':' and, in the next case, kind 112 ("<>") after '<'.
      // Otherwise the break hands the one-character prefix to the automaton.
      case 45:
         if ((active1 & 0x2000000000000L) != 0L)
            return jjStopAtPos(1, 113);
         break;
      case 62:
         if ((active1 & 0x1000000000000L) != 0L)
            return jjStopAtPos(1, 112);
         break;
      case 68:
         return jjMoveStringLiteralDfa2_0(active0, 0x20L, active1, 0L);
      case 78:
         return jjMoveStringLiteralDfa2_0(active0, 0L, active1, 0x20000L);
      case 83:
         // 'X' passed kinds 6 and 7 ("XSD", "XS"). "XS" is complete here, so kind 7 is recorded at
         // index 1, yet the search continues because a following 'D' would make the longer kind 6.
         if ((active0 & 0x80L) != 0L)
         {
            jjmatchedKind = 7;
            jjmatchedPos = 1;
         }
         return jjMoveStringLiteralDfa2_0(active0, 0x40L, active1, 0x10000L);
      case 87:
         return jjMoveStringLiteralDfa2_0(active0, 0L, active1, 4L);
      case 97:
         return jjMoveStringLiteralDfa2_0(active0, 4766215781044191232L, active1, 0x100L);
      case 98:
         return jjMoveStringLiteralDfa2_0(active0, -7761188628893523968L, active1, 0x200L);
      case 100:
         return jjMoveStringLiteralDfa2_0(active0, 0xb0000L, active1, 0L);
      case 101:
         return jjMoveStringLiteralDfa2_0(active0, 0L, active1, 0x4c38L);
      case 102:
         return jjMoveStringLiteralDfa2_0(active0, 0x8000L, active1, 0L);
      case 103:
         return jjMoveStringLiteralDfa2_0(active0, 0x1f00000L, active1, 0L);
      case 104:
         return jjMoveStringLiteralDfa2_0(active0, 0x2000000L, active1, 0L);
      case 105:
         return jjMoveStringLiteralDfa2_0(active0, 576464068018192384L, active1, 0L);
      case 108:
         return jjMoveStringLiteralDfa2_0(active0, 0x2000000000000000L, active1, 0L);
      case 110:
         return jjMoveStringLiteralDfa2_0(active0, 4535485464576L, active1, 0x2000L);
      case 111:
         return jjMoveStringLiteralDfa2_0(active0, 0L, active1, 0x1080L);
      case 113:
         return jjMoveStringLiteralDfa2_0(active0, 4503613049143296L, active1, 0x4000000000L);
      case 114:
         return jjMoveStringLiteralDfa2_0(active0, 0L, active1, 0x40000000000L);
      case 115:
         return jjMoveStringLiteralDfa2_0(active0, 1073749760L, active1, 0x2000000000L);
      case 116:
         return jjMoveStringLiteralDfa2_0(active0, 0x40000L, active1, 0x40000L);
      case 117:
         return jjMoveStringLiteralDfa2_0(active0, 108157586582274048L, active1, 0x1L);
      case 119:
         return jjMoveStringLiteralDfa2_0(active0, 0L, active1, 0x2L);
      case 121:
         return jjMoveStringLiteralDfa2_0(active0, 0x800000000L, active1, 0L);
      default :
         break;
   }
   // No literal continues with this second character, so jjStartNfa_0(0, ...) lets the automaton
   // decide from the one-character prefix, with curChar holding the character at index 1.
   return jjStartNfa_0(0, active0, active1);
}
/**
 * Pattern shared by every later step: the kinds that continue with the character just read (the
 * constant the caller passes) are intersected with the kinds still alive (old). If none remain,
 * the automaton takes over from the previous index with the old set. Otherwise the next character
 * is read; at end of input jjStopStringLiteralDfa_0 records any shorter match for the last index
 * read and the count of characters read, here 2, is returned.
 */
private int jjMoveStringLiteralDfa2_0(long old0, long active0, long old1, long active1)
{
   // The assignments inside the test narrow both words before anything is read, so the switch
   // below only sees literals consistent with every character so far. For "xS", 'x' left 0xf00 and
   // bit 37 of the second word alive while 'S' passes 0x40 and 0x10000; both intersections are
   // zero and the automaton takes over at index 0.
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(0, old0, old1); 
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(1, active0, active1);
      return 2;
   }
   switch(curChar)
   {
      case 68:
         // "XSD" (kind 6) is complete at index 2; state 48 then gets the next character, so "XSDa"
         // can become a longer kind 90 match.
         if ((active0 & 0x40L) != 0L)
            return jjStartNfaWithStates_0(2, 6, 48);
         return jjMoveStringLiteralDfa3_0(active0, 0x800000L, active1, 0L);
      case 70:
         // "RDF" (kind 5) ends at index 2 and likewise continues in state 48.
         if ((active0 & 0x20L) != 0L)
            return jjStartNfaWithStates_0(2, 5, 48);
         break;
      case 73:
         return jjMoveStringLiteralDfa3_0(active0, 0L, active1, 0x20000L);
      case 75:
         // "ASK" (kind 80) ends at index 2.
         if ((active1 & 0x10000L) != 0L)
            return jjStartNfaWithStates_0(2, 80, 48);
         break;
      case 76:
         return jjMoveStringLiteralDfa3_0(active0, 0L, active1, 4L);
      case 77:
         return jjMoveStringLiteralDfa3_0(active0, 0x1400000L, active1, 0L);
      case 89:
         return jjMoveStringLiteralDfa3_0(active0, 0x300000L, active1, 0L);
      case 97:
         return jjMoveStringLiteralDfa3_0(active0, 2305843009281458176L, active1, 0L);
      case 98:
         return jjMoveStringLiteralDfa3_0(active0, 108156759801069568L, active1, 0x1L);
      case 99:
         return jjMoveStringLiteralDfa3_0(active0, 0L, active1, 0x38L);
      case 100:
         return jjMoveStringLiteralDfa3_0(active0, 0xf00L, active1, 4535485464576L);
      case 101:
         return jjMoveStringLiteralDfa3_0(active0, 0x2000000L, active1, 0L);
      case 105:
         return jjMoveStringLiteralDfa3_0(active0, 0x40000L, active1, 0L);
      case 106:
         return jjMoveStringLiteralDfa3_0(active0, -7761188628960641024L, active1, 0x200L);
      case 108:
         return jjMoveStringLiteralDfa3_0(active0, 0x8000L, active1, 0x2L);
      case 109:
         return jjMoveStringLiteralDfa3_0(active0, 0x800000000L, active1, 0x1080L);
      case 110:
         return jjMoveStringLiteralDfa3_0(active0, 827183874048L, active1, 0x4000L);
      case 111:
         return jjMoveStringLiteralDfa3_0(active0, 0x12000L, active1, 0L);
      case 115:
         return jjMoveStringLiteralDfa3_0(active0, 576464068018176000L, active1, 0x800L);
      case 116:
         return jjMoveStringLiteralDfa3_0(active0, 4766215780641542144L, active1, 0x100L);
      case 117:
         return jjMoveStringLiteralDfa3_0(active0, 4503613049143296L, active1, 274877906944L);
      case 118:
         return jjMoveStringLiteralDfa3_0(active0, 4535485464576L, active1, 0x2000L);
      case 121:
         return jjMoveStringLiteralDfa3_0(active0, 0x40000000L, active1, 263168L);
      default :
         break;
   }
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
      // A ':' at index 3 passes 0xf00 and 0x2000000002, kinds 8–11, 65 and 101, the literals whose
      // fourth character is ':'.
      case 58:
         return jjMoveStringLiteralDfa4_0(active0, 0xf00L, active1, 0x2000000002L);
      case 67:
         return jjMoveStringLiteralDfa4_0(active0, 0L, active1, 5L);
      case 68:
         return jjMoveStringLiteralDfa4_0(active0, 0x80000000000000L, active1, 0L);
      case 70:
         return jjMoveStringLiteralDfa4_0(active0, 0L, active1, 0x400L);
      case 79:
         return jjMoveStringLiteralDfa4_0(active0, 72127962782105600L, active1, 0x20000L);
      case 97:
         return jjMoveStringLiteralDfa4_0(active0, 4766215780649926656L, active1, 0x100L);
      case 99:
         return jjMoveStringLiteralDfa4_0(active0, 826781204480L, active1, 0L);
      case 101:
         return jjMoveStringLiteralDfa4_0(active0, -7761184093472030720L, active1, 8704L);
      case 102:
         // " rdf" (kind 106) ends with no lookahead, so for " rdfs" the token is kind 106 and 's'
         // starts the next one.
         if ((active1 & 0x40000000000L) != 0L)
            return jjStopAtPos(3, 106);
         break;
      case 105:
         return jjMoveStringLiteralDfa4_0(active0, 4503613049143296L, active1, 274877906944L);
      case 106:
         return jjMoveStringLiteralDfa4_0(active0, 576464068018176000L, active1, 0L);
      case 108:
         return jjMoveStringLiteralDfa4_0(active0, 0L, active1, 0x38L);
      case 109:
         return jjMoveStringLiteralDfa4_0(active0, 35433742336L, active1, 0x80L);
      case 111:
         return jjMoveStringLiteralDfa4_0(active0, 21012480L, active1, 0L);
      case 112:
         return jjMoveStringLiteralDfa4_0(active0, 0L, active1, 0x41000L);
      case 114:
         return jjMoveStringLiteralDfa4_0(active0, 0x1000L, active1, 0L);
      case 115:
         return jjMoveStringLiteralDfa4_0(active0, 2305843009280802816L, active1, 0L);
      case 116:
         return jjMoveStringLiteralDfa4_0(active0, 671744L, active1, 0x800L);
      case 117:
         return jjMoveStringLiteralDfa4_0(active0, 0x10000L, active1, 0L);
      case 120:
         return jjMoveStringLiteralDfa4_0(active0, 0x2000000L, active1, 0L);
      case 121:
         // "deny" (kind 78) ends at index 3 and continues in state 48.
         if ((active1 & 0x4000L) != 0L)
            return jjStartNfaWithStates_0(3, 78, 48);
         return jjMoveStringLiteralDfa4_0(active0, 0x18000000L, active1, 0L);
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
         return jjMoveStringLiteralDfa5_0(active0, 0x2000000L, active1, 0L);
      case 77:
         return jjMoveStringLiteralDfa5_0(active0, 0x1000000000000L, active1, 0L);
      case 78:
         // "UNION" (kind 81) ends at index 4.
         if ((active1 & 0x20000L) != 0L)
            return jjStartNfaWithStates_0(4, 81, 48);
         break;
      case 80:
         return jjMoveStringLiteralDfa5_0(active0, 4756927106410086400L, active1, 0x100L);
      case 82:
         return jjMoveStringLiteralDfa5_0(active0, 0L, active1, 0x800L);
      case 83:
         return jjMoveStringLiteralDfa5_0(active0, 0x20000000000000L, active1, 0L);
      case 84:
         return jjMoveStringLiteralDfa5_0(active0, 0x10000000L, active1, 2L);
      case 85:
         return jjMoveStringLiteralDfa5_0(active0, 0x8000000L, active1, 0L);
      case 97:
         return jjMoveStringLiteralDfa5_0(active0, 36028797022142464L, active1, 137438953528L);
      case 98:
         return jjMoveStringLiteralDfa5_0(active0, 72127962782171136L, active1, 0L);
      case 99:
         return jjMoveStringLiteralDfa5_0(active0, -7761188628960641024L, active1, 0x200L);
      case 100:
         return jjMoveStringLiteralDfa5_0(active0, 0x200L, active1, 0L);
      case 101:
         // 'e' at index 4 completes ":time" (kind 18), continued as a colon name by state 52.
         // Otherwise ":date" (kind 19) is recorded without returning, since ":dateTime" (kind 17)
         // may still follow; ":type" (kind 82) is tested only when ":date" is not alive, which
         // never loses a match because the two differ at index 1.
         if ((active0 & 0x40000L) != 0L)
            return jjStartNfaWithStates_0(4, 18, 52);
         if ((active0 & 0x80000L) != 0L)
         {
            jjmatchedKind = 19;
            jjmatchedPos = 4;
         }
         else if ((active1 & 0x40000L) != 0L)
            return jjStartNfaWithStates_0(4, 82, 52);
         return jjMoveStringLiteralDfa5_0(active0, 34426994688L, active1, 0x80L);
      case 102:
         return jjMoveStringLiteralDfa5_0(active0, 0x400L, active1, 0L);
      case 105:
         return jjMoveStringLiteralDfa5_0(active0, 0x1800L, active1, 0L);
      case 108:
         return jjMoveStringLiteralDfa5_0(active0, 0x2000L, active1, 0x5L);
      case 109:
         return jjMoveStringLiteralDfa5_0(active0, 0x40000000L, active1, 0L);
      case 110:
         return jjMoveStringLiteralDfa5_0(active0, 0x1400000L, active1, 0L);
      case 111:
         return jjMoveStringLiteralDfa5_0(active0, 576464068018176000L, active1, 0x1400L);
      case 114:
         return jjMoveStringLiteralDfa5_0(active0, 4535485464576L, active1, 0x2000L);
      case 115:
         return jjMoveStringLiteralDfa5_0(active0, 2305843009213694208L, active1, 0L);
      case 116:
         return jjMoveStringLiteralDfa5_0(active0, 826781204480L, active1, 0L);
      case 118:
         return jjMoveStringLiteralDfa5_0(active0, 4503613049143296L, active1, 274877906944L);
      case 121:
         if ((active0 & 0x800000L) != 0L)
            return jjStartNfaWithStates_0(4, 23, 52);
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
         return jjMoveStringLiteralDfa6_0(active0, 0x4000000L, active1, 0L);
      case 65:
         return jjMoveStringLiteralDfa6_0(active0, 0x2000000000000000L, active1, 0L);
      case 82:
         return jjMoveStringLiteralDfa6_0(active0, 0x8000000L, active1, 0L);
      case 84:
         return jjMoveStringLiteralDfa6_0(active0, 0x20000L, active1, 0L);
      case 97:
         return jjMoveStringLiteralDfa6_0(active0, 4503613049143808L, active1, 274877906949L);
      case 101:
         return jjMoveStringLiteralDfa6_0(active0, 1073750016L, active1, 0L);
      case 103:
         return jjMoveStringLiteralDfa6_0(active0, 0x4000L, active1, 0L);
      case 104:
         return jjMoveStringLiteralDfa6_0(active0, 0L, active1, 0x2L);
      case 105:
         return jjMoveStringLiteralDfa6_0(active0, 576746369809645568L, active1, 0L);
      case 106:
         return jjMoveStringLiteralDfa6_0(active0, 72127962782105600L, active1, 0L);
      case 108:
         return jjMoveStringLiteralDfa6_0(active0, 0x10400L, active1, 0L);
      case 110:
         return jjMoveStringLiteralDfa6_0(active0, 0x1800L, active1, 137438953600L);
      case 111:
         return jjMoveStringLiteralDfa6_0(active0, 9007199254740992L, active1, 0x800L);
      // 'r' at index 5 makes ":gYear" (kind 21) a recorded match while ":gYearMonth" (kind 20) can
      // still follow; failing that it completes "KeyFor" (kind 74).
      case 114:
         if ((active0 & 0x200000L) != 0L)
         {
            jjmatchedKind = 21;
            jjmatchedPos = 5;
         }
         else if ((active1 & 0x400L) != 0L)
            return jjStartNfaWithStates_0(5, 74, 48);
         return jjMoveStringLiteralDfa6_0(active0, 4756927106411134976L, active1, 0x138L);
      case 115:
         return jjMoveStringLiteralDfa6_0(active0, 4535485464576L, active1, 0x3000L);
      case 116:
         if ((active0 & 0x8000L) != 0L)
            return jjStartNfaWithStates_0(5, 15, 52);
         return jjMoveStringLiteralDfa6_0(active0, -7725159797560966912L, active1, 0x200L);
      case 121:
         return jjMoveStringLiteralDfa6_0(active0, 0x10000000L, active1, 0L);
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
         return jjMoveStringLiteralDfa7_0(active0, 0x4000000L, active1, 0L);
      case 67:
         return jjMoveStringLiteralDfa7_0(active0, 0x1000000000L, active1, 0L);
      case 73:
         if ((active0 & 0x8000000L) != 0L)
            return jjStartNfaWithStates_0(6, 27, 52);
         break;
      case 77:
         return jjMoveStringLiteralDfa7_0(active0, 8796094070784L, active1, 0L);
      case 80:
         return jjMoveStringLiteralDfa7_0(active0, -7761232678145228800L, active1, 0x200L);
      case 83:
         return jjMoveStringLiteralDfa7_0(active0, 0x200000000000L, active1, 0L);
      case 97:
         return jjMoveStringLiteralDfa7_0(active0, 36028797018972160L, active1, 0x38L);
      case 101:
         if ((active0 & 0x10000L) != 0L)
            return jjStartNfaWithStates_0(6, 16, 52);
         return jjMoveStringLiteralDfa7_0(active0, 72132498267586560L, active1, 0x2000L);
      case 103:
         if ((active0 & 0x1000L) != 0L)
            return jjStartNfaWithStates_0(6, 12, 52);
         break;
      case 104:
         // ":gMonth" (kind 24) is recorded at index 6 while the search goes on toward ":gMonthDay"
         // (kind 22).
         if ((active0 & 0x1000000L) != 0L)
         {
            jjmatchedKind = 24;
            jjmatchedPos = 6;
         }
         return jjMoveStringLiteralDfa7_0(active0, 0x400000L, active1, 0L);
      case 105:
         return jjMoveStringLiteralDfa7_0(active0, 0x20000L, active1, 0x1002L);
      case 108:
         return jjMoveStringLiteralDfa7_0(active0, 4503613049143296L, active1, 274877908992L);
      case 109:
         return jjMoveStringLiteralDfa7_0(active0, 9007199254740992L, active1, 0L);
      case 110:
         return jjMoveStringLiteralDfa7_0(active0, 576745543028441088L, active1, 0L);
      case 111:
         return jjMoveStringLiteralDfa7_0(active0, 4756927933191291904L, active1, 0x100L);
      case 112:
         return jjMoveStringLiteralDfa7_0(active0, 0x10000000L, active1, 0L);
      case 114:
         return jjMoveStringLiteralDfa7_0(active0, 34359738624L, active1, 0L);
      case 115:
         return jjMoveStringLiteralDfa7_0(active0, 0x2000000000000000L, active1, 0x5L);
      case 116:
         // 't' at index 6 ends two literals differently: "xsd:int" (kind 11) stops with no
         // lookahead, so following name characters start a new token, while "Comment" (kind 71)
         // continues in state 48 and can grow into a longer kind 90 match.
         if ((active0 & 0x800L) != 0L)
            return jjStopAtPos(6, 11);
         if ((active1 & 0x80L) != 0L)
            return jjStartNfaWithStates_0(6, 71, 48);
         return jjMoveStringLiteralDfa7_0(active0, 1073742336L, active1, 0L);
      case 121:
         return jjMoveStringLiteralDfa7_0(active0, 0L, active1, 0x2000000000L);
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
         return jjMoveStringLiteralDfa8_0(active0, 0x4000000L, active1, 0L);
      case 67:
         return jjMoveStringLiteralDfa8_0(active0, 281474976710656L, active1, 0L);
      case 68:
         return jjMoveStringLiteralDfa8_0(active0, 0x400000L, active1, 0x2000L);
      case 79:
         return jjMoveStringLiteralDfa8_0(active0, 4535485464576L, active1, 0L);
      case 80:
         return jjMoveStringLiteralDfa8_0(active0, 0x80000000000000L, active1, 0L);
      case 84:
         return jjMoveStringLiteralDfa8_0(active0, 0L, active1, 0x2000000000L);
      case 97:
         return jjMoveStringLiteralDfa8_0(active0, 33555456L, active1, 0L);
      case 99:
         return jjMoveStringLiteralDfa8_0(active0, 72127962782105600L, active1, 0L);
      case 101:
         // 'e' at index 7 completes "xsd:date" (kind 9) with no lookahead, ":anyType" (kind 28)
         // with state 52 able to extend it as a colon name, or "TestRole" (kind 75) with state 48.
         if ((active0 & 0x200L) != 0L)
            return jjStopAtPos(7, 9);
         if ((active0 & 0x10000000L) != 0L)
            return jjStartNfaWithStates_0(7, 28, 52);
         if ((active1 & 0x800L) != 0L)
            return jjStartNfaWithStates_0(7, 75, 48);
         return jjMoveStringLiteralDfa8_0(active0, 13510812303884288L, active1, 274877906944L);
      case 105:
         return jjMoveStringLiteralDfa8_0(active0, 8830452760832L, active1, 0L);
      case 109:
         return jjMoveStringLiteralDfa8_0(active0, 0x20000L, active1, 0L);
      case 110:
         if ((active0 & 0x2000L) != 0L)
            return jjStartNfaWithStates_0(7, 13, 52);
         return jjMoveStringLiteralDfa8_0(active0, 826781204480L, active1, 0x2L);
      case 111:
         return jjMoveStringLiteralDfa8_0(active0, 35253092614144L, active1, 0L);
      case 112:
         return jjMoveStringLiteralDfa8_0(active0, 4756927106410086400L, active1, 0x100L);
      case 114:
         if ((active0 & 0x4000L) != 0L)
            return jjStartNfaWithStates_0(7, 14, 52);
         return jjMoveStringLiteralDfa8_0(active0, -7761232677071486976L, active1, 0x200L);
      case 115:
         if ((active1 & 0x4L) != 0L)
            return jjStartNfaWithStates_0(7, 66, 48);
         return jjMoveStringLiteralDfa8_0(active0, 0x2000000000000000L, active1, 0x1L);
      case 116:
         return jjMoveStringLiteralDfa8_0(active0, 576464068018176000L, active1, 0x1038L);
      default :
         return jjStartNfa_0(6, active0, active1);
   }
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
         return jjMoveStringLiteralDfa9_0(active0, 0x800000000000000L, active1, 0L);
      case 68:
         return jjMoveStringLiteralDfa9_0(active0, 0x10000000000L, active1, 0L);
      case 79:
         return jjMoveStringLiteralDfa9_0(active0, 2216203124736L, active1, 0x1L);
      case 86:
         return jjMoveStringLiteralDfa9_0(active0, 9007199254740992L, active1, 0L);
      case 97:
         return jjMoveStringLiteralDfa9_0(active0, 282301762109440L, active1, 0x2000L);
      case 98:
         return jjMoveStringLiteralDfa9_0(active0, 4535485464576L, active1, 0L);
      case 99:
         return jjMoveStringLiteralDfa9_0(active0, 0x800000000L, active1, 0L);
      case 101:
         if ((active0 & 0x20000L) != 0L)
            return jjStartNfaWithStates_0(8, 17, 52);
         return jjMoveStringLiteralDfa9_0(active0, 7062770115623780352L, active1, 0x100L);
      case 103:
         // "owl:Thing" (kind 65) ends at index 8 with no lookahead, like every literal here whose
         // fourth character is ':'.
         if ((active1 & 0x2L) != 0L)
            return jjStopAtPos(8, 65);
         break;
      case 105:
         return jjMoveStringLiteralDfa9_0(active0, 0x44000000L, active1, 0x1038L);
      case 109:
         return jjMoveStringLiteralDfa9_0(active0, 35253091565568L, active1, 0L);
      case 110:
         return jjMoveStringLiteralDfa9_0(active0, 4512409143214336L, active1, 274877906944L);
      case 111:
         return jjMoveStringLiteralDfa9_0(active0, -7761232678145228800L, active1, 0x200L);
      case 114:
         return jjMoveStringLiteralDfa9_0(active0, 36028797052518400L, active1, 0L);
      case 116:
         if ((active0 & 0x400L) != 0L)
            return jjStopAtPos(8, 10);
         return jjMoveStringLiteralDfa9_0(active0, 72127962782105600L, active1, 0L);
      case 121:
         return jjMoveStringLiteralDfa9_0(active0, 0L, active1, 0x2000000000L);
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
         return jjMoveStringLiteralDfa10_0(active0, 0x800000000L, active1, 0L);
      case 80:
         return jjMoveStringLiteralDfa10_0(active0, 72127962782105600L, active1, 0L);
      case 97:
         return jjMoveStringLiteralDfa10_0(active0, 9008298766368768L, active1, 0L);
      case 98:
         return jjMoveStringLiteralDfa10_0(active0, 2216203124736L, active1, 0L);
      case 99:
         return jjMoveStringLiteralDfa10_0(active0, 0x40000000L, active1, 0L);
      case 101:
         return jjMoveStringLiteralDfa10_0(active0, 35184372088832L, active1, 0L);
      case 102:
         if ((active1 & 0x1L) != 0L)
            return jjStartNfaWithStates_0(9, 64, 48);
         break;
      case 103:
         // "xsd:string" (kind 8) ends at index 9 with no lookahead.
         if ((active0 & 0x100L) != 0L)
            return jjStopAtPos(9, 8);
         break;
      case 106:
         return jjMoveStringLiteralDfa10_0(active0, 4535485464576L, active1, 0L);
      case 108:
         return jjMoveStringLiteralDfa10_0(active0, 576461579084627968L, active1, 0L);
      case 110:
         return jjMoveStringLiteralDfa10_0(active0, 0x4000000L, active1, 0L);
      case 111:
         return jjMoveStringLiteralDfa10_0(active0, 0x80000000000000L, active1, 0x1038L);
      case 112:
         return jjMoveStringLiteralDfa10_0(active0, -7761232609425752064L, active1, 137438953984L);
      case 114:
         return jjMoveStringLiteralDfa10_0(active0, 7063051590600491008L, active1, 0x100L);
      case 116:
         return jjMoveStringLiteralDfa10_0(active0, 4503613050191872L, active1, 274877915136L);
      case 121:
         // 'y' at index 9 completes ":gMonthDay" (kind 22) or ":hexBinary" (kind 25), both
         // continued by state 52.
         if ((active0 & 0x400000L) != 0L)
            return jjStartNfaWithStates_0(9, 22, 52);
         if ((active0 & 0x2000000L) != 0L)
            return jjStartNfaWithStates_0(9, 25, 52);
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
         return jjMoveStringLiteralDfa11_0(active0, 576469548463554560L, active1, 0x2000L);
      case 98:
         return jjMoveStringLiteralDfa11_0(active0, 0x800000000L, active1, 0L);
      case 100:
         return jjMoveStringLiteralDfa11_0(active0, 281474976710656L, active1, 0L);
      case 101:
         // "xsd:anyType" (kind 101) ends at index 10 with no lookahead.
         if ((active1 & 0x2000000000L) != 0L)
            return jjStopAtPos(10, 101);
         return jjMoveStringLiteralDfa11_0(active0, -7761228142659764224L, active1, 0x200L);
      case 104:
         if ((active0 & 0x100000L) != 0L)
            return jjStartNfaWithStates_0(10, 20, 52);
         break;
      case 106:
         return jjMoveStringLiteralDfa11_0(active0, 2216203124736L, active1, 0L);
      case 108:
         return jjMoveStringLiteralDfa11_0(active0, 9007267974217728L, active1, 0L);
      case 110:
         // "Declaration" (kind 67) is recorded but not returned, because 0x1030 keeps kinds 68, 69
         // ("Declaration2", "Declaration3") and 76 ("CompositionOf") going. If the next character
         // continues none of them, jjStopStringLiteralDfa_0 returns state 48 for this prefix, so
         // kind 67 stands unless a longer kind 90 run follows.
         if ((active1 & 0x8L) != 0L)
         {
            jjmatchedKind = 67;
            jjmatchedPos = 10;
         }
         return jjMoveStringLiteralDfa11_0(active0, 0L, active1, 0x1030L);
      case 112:
         return jjMoveStringLiteralDfa11_0(active0, 36028797018963968L, active1, 0L);
      case 114:
         return jjMoveStringLiteralDfa11_0(active0, 72127962782105600L, active1, 0L);
      case 116:
         return jjMoveStringLiteralDfa11_0(active0, 7062771215135408128L, active1, 0x100L);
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
         // '2' or '3' at index 11 completes kind 68 or 69 and continues in state 12, where further
         // characters can only yield a longer kind 90 match.
         if ((active1 & 0x10L) != 0L)
            return jjStartNfaWithStates_0(11, 68, 12);
         break;
      case 51:
         if ((active1 & 0x20L) != 0L)
            return jjStartNfaWithStates_0(11, 69, 12);
         break;
      case 79:
         return jjMoveStringLiteralDfa12_0(active0, 0L, active1, 0x1000L);
      case 80:
         return jjMoveStringLiteralDfa12_0(active0, 0L, active1, 0x2000L);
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
         return jjMoveStringLiteralDfa12_0(active0, 0x800000000L, active1, 0L);
      case 108:
         return jjMoveStringLiteralDfa12_0(active0, 4503599627370496L, active1, 0L);
      case 111:
         return jjMoveStringLiteralDfa12_0(active0, 72127962782105600L, active1, 0L);
      case 114:
         return jjMoveStringLiteralDfa12_0(active0, -7761223881985097728L, active1, 0x200L);
      case 115:
         return jjMoveStringLiteralDfa12_0(active0, 576460752303423488L, active1, 0L);
      case 117:
         return jjMoveStringLiteralDfa12_0(active0, 9007199254740992L, active1, 0L);
      case 121:
         // "DataProperty" (kind 62) is recorded at index 11 while longer literals that begin with
         // it stay alive.
         if ((active0 & 0x4000000000000000L) != 0L)
         {
            jjmatchedKind = 62;
            jjmatchedPos = 11;
         }
         return jjMoveStringLiteralDfa12_0(active0, 145241087982698496L, active1, 0x100L);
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
         return jjMoveStringLiteralDfa13_0(active0, 0L, active1, 0x100L);
      case 68:
         return jjMoveStringLiteralDfa13_0(active0, 1125899906842624L, active1, 0L);
      case 80:
         return jjMoveStringLiteralDfa13_0(active0, 0x10000000000L, active1, 0L);
      case 82:
         return jjMoveStringLiteralDfa13_0(active0, 144115188075855872L, active1, 0L);
      case 97:
         return jjMoveStringLiteralDfa13_0(active0, 0x10000000000000L, active1, 0L);
      case 99:
         return jjMoveStringLiteralDfa13_0(active0, 2216203124736L, active1, 0L);
      case 100:
         return jjMoveStringLiteralDfa13_0(active0, 0x80000000000L, active1, 0L);
      case 101:
         return jjMoveStringLiteralDfa13_0(active0, 9007233614479360L, active1, 0L);
      case 102:
         if ((active1 & 0x1000L) != 0L)
            return jjStartNfaWithStates_0(12, 76, 48);
         break;
      case 106:
         return jjMoveStringLiteralDfa13_0(active0, 562103844864L, active1, 0L);
      case 108:
         return jjMoveStringLiteralDfa13_0(active0, 35184372088832L, active1, 0L);
      case 109:
         return jjMoveStringLiteralDfa13_0(active0, 0x1000000000L, active1, 0L);
      case 110:
         return jjMoveStringLiteralDfa13_0(active0, 281474976710656L, active1, 0L);
      case 111:
         return jjMoveStringLiteralDfa13_0(active0, 0x2000000000000000L, active1, 0L);
      case 112:
         return jjMoveStringLiteralDfa13_0(active0, 72127962782105600L, active1, 0L);
      case 114:
         return jjMoveStringLiteralDfa13_0(active0, 36028797018963968L, active1, 0x2000L);
      case 115:
         return jjMoveStringLiteralDfa13_0(active0, 0x800000000000000L, active1, 0L);
      case 116:
         return jjMoveStringLiteralDfa13_0(active0, -7761227863486889984L, active1, 274877907456L);
      case 121:
         // ":base64Binary" (kind 26) ends at index 12 and continues in state 53.
         if ((active0 & 0x4000000L) != 0L)
            return jjStartNfaWithStates_0(12, 26, 53);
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
         return jjMoveStringLiteralDfa14_0(active0, 0x800000000L, active1, 0L);
      case 101:
         return jjMoveStringLiteralDfa14_0(active0, 648589345908850688L, active1, 0L);
      case 105:
         return jjMoveStringLiteralDfa14_0(active0, 0x80000000000L, active1, 0L);
      case 110:
         if ((active0 & 0x2000000000000000L) != 0L)
            return jjStartNfaWithStates_0(13, 61, 48);
         break;
      case 111:
         return jjMoveStringLiteralDfa14_0(active0, 1125899906842624L, active1, 0x2000L);
      case 114:
         return jjMoveStringLiteralDfa14_0(active0, 0x10000000000L, active1, 0L);
      case 115:
         return jjMoveStringLiteralDfa14_0(active0, 13510798882111488L, active1, 0x100L);
      case 116:
         return jjMoveStringLiteralDfa14_0(active0, 36031013222088704L, active1, 0L);
      case 117:
         return jjMoveStringLiteralDfa14_0(active0, 35184372088832L, active1, 0L);
      case 121:
         // "ObjectProperty" (kind 60) is recorded at index 13 while its longer relatives continue.
         if ((active0 & 0x1000000000000000L) != 0L)
         {
            jjmatchedKind = 60;
            jjmatchedPos = 13;
         }
         return jjMoveStringLiteralDfa14_0(active0, -8914154182752075776L, active1, 0x200L);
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
         return jjMoveStringLiteralDfa15_0(active0, 0L, active1, 0x200L);
      case 68:
         return jjMoveStringLiteralDfa15_0(active0, -8914294920240431104L, active1, 0L);
      case 70:
         return jjMoveStringLiteralDfa15_0(active0, 9007199254740992L, active1, 0L);
      case 80:
         return jjMoveStringLiteralDfa15_0(active0, 2495375998976L, active1, 274877906944L);
      case 82:
         return jjMoveStringLiteralDfa15_0(active0, 0x800000000000L, active1, 0L);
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
         return jjMoveStringLiteralDfa15_0(active0, 0L, active1, 0x2000L);
      case 114:
         return jjMoveStringLiteralDfa15_0(active0, 72132498267570176L, active1, 0L);
      case 115:
         if ((active0 & 0x800000000000000L) != 0L)
            return jjStartNfaWithStates_0(14, 59, 48);
         return jjMoveStringLiteralDfa15_0(active0, 0x10000000000000L, active1, 0x100L);
      case 116:
         return jjMoveStringLiteralDfa15_0(active0, 0x800000000L, active1, 0L);
      case 121:
         return jjMoveStringLiteralDfa15_0(active0, 0x80000000000000L, active1, 0L);
      default :
         return jjStartNfa_0(13, active0, active1);
   }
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
         return jjMoveStringLiteralDfa16_0(active0, 0x80000000000000L, active1, 0L);
      case 80:
         return jjMoveStringLiteralDfa16_0(active0, 0x800000000L, active1, 0L);
      case 97:
         return jjMoveStringLiteralDfa16_0(active0, -8913037078938255360L, active1, 0L);
      case 101:
         return jjMoveStringLiteralDfa16_0(active0, 0x10000000000000L, active1, 0x2100L);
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
         return jjMoveStringLiteralDfa16_0(active0, 35184372088832L, active1, 0x200L);
      case 116:
         return jjMoveStringLiteralDfa16_0(active0, 72128593605427200L, active1, 0L);
      default :
         return jjStartNfa_0(14, active0, active1);
   }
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
         return jjMoveStringLiteralDfa17_0(active0, 0x1000000000L, active1, 0L);
      case 80:
         return jjMoveStringLiteralDfa17_0(active0, 562103844864L, active1, 0L);
      case 101:
         if ((active0 & 0x200000000000000L) != 0L)
            return jjStartNfaWithStates_0(16, 57, 48);
         return jjMoveStringLiteralDfa17_0(active0, 1099511627776L, active1, 0L);
      case 102:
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
         return jjMoveStringLiteralDfa17_0(active0, 0x800000000000L, active1, 0L);
      case 111:
         return jjMoveStringLiteralDfa17_0(active0, 9009694630739968L, active1, 274877906944L);
      case 112:
         return jjMoveStringLiteralDfa17_0(active0, 4535485464576L, active1, 0L);
      case 114:
         return jjMoveStringLiteralDfa17_0(active0, 0x800000000L, active1, 0x2100L);
      case 115:
         if ((active0 & 0x10000000000000L) != 0L)
            return jjStartNfaWithStates_0(16, 52, 48);
         return jjMoveStringLiteralDfa17_0(active0, 0x0L, active1, 0x200L);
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
         return jjMoveStringLiteralDfa18_0(active0, 0x100000000000000L, active1, 0L);
      case 79:
         return jjMoveStringLiteralDfa18_0(active0, 0x400000000000L, active1, 0L);
      case 97:
         // "ObjectPropertyData" (kind 63) is recorded at index 17 while longer literals with the
         // same start remain possible.
         if ((active0 & 0x8000000000000000L) != 0L)
         {
            jjmatchedKind = 63;
            jjmatchedPos = 17;
         }
         return jjMoveStringLiteralDfa18_0(active0, 309077116614344704L, active1, 0L);
      case 101:
         return jjMoveStringLiteralDfa18_0(active0, 4535485464576L, active1, 0x200L);
      case 102:
         if ((active0 & 0x1000000000L) != 0L)
            return jjStartNfaWithStates_0(17, 36, 48);
         break;
      case 103:
         return jjMoveStringLiteralDfa18_0(active0, 0x800000000000L, active1, 0L);
      case 105:
         return jjMoveStringLiteralDfa18_0(active0, 0x80000000000L, active1, 0L);
      case 109:
         if ((active0 & 0x20000000000000L) != 0L)
            return jjStartNfaWithStates_0(17, 53, 48);
         break;
      case 110:
         if ((active0 & 0x4000000000000L) != 0L)
            return jjStartNfaWithStates_0(17, 50, 48);
         break;
      case 111:
         return jjMoveStringLiteralDfa18_0(active0, 0x800000000L, active1, 0L);
      case 112:
         return jjMoveStringLiteralDfa18_0(active0, 2495375998976L, active1, 274877906944L);
      case 114:
         return jjMoveStringLiteralDfa18_0(active0, 36845987561472L, active1, 0L);
      case 116:
         return jjMoveStringLiteralDfa18_0(active0, 0L, active1, 0x2100L);
      case 121:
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
         return jjMoveStringLiteralDfa19_0(active0, 0x2000000000000L, active1, 0L);
      case 82:
         return jjMoveStringLiteralDfa19_0(active0, 0x400000000000000L, active1, 0L);
      case 83:
         return jjMoveStringLiteralDfa19_0(active0, 0x40000000000000L, active1, 0L);
      case 97:
         return jjMoveStringLiteralDfa19_0(active0, 0x100000000000000L, active1, 0L);
      case 101:
         if ((active0 & 0x800000000000L) != 0L)
            return jjStartNfaWithStates_0(18, 47, 48);
         return jjMoveStringLiteralDfa19_0(active0, 2495375998976L, active1, 274877906944L);
      case 102:
         if ((active0 & 0x400000000000L) != 0L)
            return jjStartNfaWithStates_0(18, 46, 48);
         break;
      case 105:
         return jjMoveStringLiteralDfa19_0(active0, 17592186044416L, active1, 0x100L);
      case 111:
         return jjMoveStringLiteralDfa19_0(active0, 35746475933696L, active1, 0L);
      case 112:
         return jjMoveStringLiteralDfa19_0(active0, 0x800000000L, active1, 0L);
      case 114:
         return jjMoveStringLiteralDfa19_0(active0, 4535485464576L, active1, 0x200L);
      case 116:
         return jjMoveStringLiteralDfa19_0(active0, 0x90000000000L, active1, 0L);
      case 121:
         return jjMoveStringLiteralDfa19_0(active0, 0L, active1, 0x2000L);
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
         return jjMoveStringLiteralDfa20_0(active0, 0L, active1, 0x2000L);
      case 97:
         return jjMoveStringLiteralDfa20_0(active0, 0x400000000000000L, active1, 0L);
      case 101:
         return jjMoveStringLiteralDfa20_0(active0, 0x800000000L, active1, 0L);
      case 105:
         return jjMoveStringLiteralDfa20_0(active0, 564049465049088L, active1, 0L);
      case 109:
         if ((active0 & 0x200000000000L) != 0L)
            return jjStartNfaWithStates_0(19, 45, 48);
         break;
      case 110:
         if ((active0 & 0x100000000000L) != 0L)
            return jjStartNfaWithStates_0(19, 44, 48);
         break;
      case 111:
         return jjMoveStringLiteralDfa20_0(active0, 20266198323167232L, active1, 0x100L);
      case 112:
         return jjMoveStringLiteralDfa20_0(active0, 562103844864L, active1, 0L);
      case 114:
         return jjMoveStringLiteralDfa20_0(active0, 2495375998976L, active1, 274877906944L);
      case 116:
         return jjMoveStringLiteralDfa20_0(active0, 72062129523392512L, active1, 0x200L);
      case 121:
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
         return jjMoveStringLiteralDfa21_0(active0, 0x100000000000000L, active1, 0L);
      case 101:
         return jjMoveStringLiteralDfa21_0(active0, 1661615472640L, active1, 0L);
      case 102:
         if ((active1 & 0x2000L) != 0L)
            return jjStartNfaWithStates_0(20, 77, 48);
         break;
      case 105:
         return jjMoveStringLiteralDfa21_0(active0, 0x40000000000L, active1, 0x200L);
      case 109:
         return jjMoveStringLiteralDfa21_0(active0, 20266198323167232L, active1, 0L);
      case 110:
         if ((active1 & 0x100L) != 0L)
            return jjStartNfaWithStates_0(20, 72, 48);
         return jjMoveStringLiteralDfa21_0(active0, 288793326105133056L, active1, 0L);
      case 114:
         return jjMoveStringLiteralDfa21_0(active0, 0x800000000L, active1, 0L);
      case 116:
         return jjMoveStringLiteralDfa21_0(active0, 2495375998976L, active1, 274877906944L);
      case 121:
         return jjMoveStringLiteralDfa21_0(active0, 0x2000000000L, active1, 0L);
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
         return jjMoveStringLiteralDfa22_0(active0, 0x400000000000000L, active1, 0L);
      case 105:
         return jjMoveStringLiteralDfa22_0(active0, 0x400000000L, active1, 274877906944L);
      case 111:
         return jjMoveStringLiteralDfa22_0(active0, 0L, active1, 0x200L);
      case 114:
         return jjMoveStringLiteralDfa22_0(active0, 562103844864L, active1, 0L);
      case 115:
         if ((active0 & 0x10000000000L) != 0L)
            return jjStartNfaWithStates_0(21, 40, 48);
         break;
      case 116:
         return jjMoveStringLiteralDfa22_0(active0, 0x800000000L, active1, 0L);
      case 121:
         if ((active0 & 0x100000000L) != 0L)
            return jjStartNfaWithStates_0(21, 32, 48);
         if ((active0 & 0x4000000000L) != 0L)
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
         return jjMoveStringLiteralDfa23_0(active0, 0x40000000000000L, active1, 0L);
      case 97:
         return jjMoveStringLiteralDfa23_0(active0, 562949953421312L, active1, 0L);
      case 101:
         if ((active0 & 0x400000000000000L) != 0L)
            return jjStartNfaWithStates_0(22, 58, 48);
         return jjMoveStringLiteralDfa23_0(active0, 0x400000000L, active1, 274877906944L);
      case 102:
         if ((active0 & 0x2000000000L) != 0L)
            return jjStartNfaWithStates_0(22, 37, 48);
         if ((active0 & 0x100000000000000L) != 0L)
            return jjStartNfaWithStates_0(22, 56, 48);
         break;
      case 105:
         return jjMoveStringLiteralDfa23_0(active0, 2251799813685248L, active1, 0L);
      case 110:
         if ((active1 & 0x200L) != 0L)
            return jjStartNfaWithStates_0(22, 73, 48);
         break;
      case 115:
         if ((active0 & 0x40000000000L) != 0L)
            return jjStartNfaWithStates_0(22, 42, 48);
         break;
      case 116:
         return jjMoveStringLiteralDfa23_0(active0, 562103844864L, active1, 0L);
      case 121:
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
         return jjMoveStringLiteralDfa24_0(active0, 0x20000000L, active1, 0L);
      case 110:
         if ((active0 & 0x8000000000000L) != 0L)
            return jjStartNfaWithStates_0(23, 51, 48);
         break;
      case 114:
         return jjMoveStringLiteralDfa24_0(active0, 562949953421312L, active1, 0L);
      case 115:
         if ((active0 & 0x400000000L) != 0L)
            return jjStartNfaWithStates_0(23, 34, 48);
         if ((active1 & 0x4000000000L) != 0L)
            return jjStartNfaWithStates_0(23, 102, 48);
         break;
      case 121:
         if ((active0 & 0x40000000L) != 0L)
            return jjStartNfaWithStates_0(23, 30, 48);
         // 'y' at index 23 completes "AsymmetricObjectProperty" (kind 30). Otherwise
         // "FunctionalObjectProperty" (kind 31) is recorded and the search continues with
         // 558345748480, bits 33 and 39, kinds 33 and 39 ("EquivalentObjectPropertyData",
         // "FunctionalObjectPropertyData"), which end at index 27.
         if ((active0 & 0x80000000L) != 0L)
         {
            jjmatchedKind = 31;
            jjmatchedPos = 23;
         }
         return jjMoveStringLiteralDfa24_0(active0, 558345748480L, active1, 0L);
      default :
         break;
   }
   return jjStartNfa_0(22, active0, active1);
}
/**
 * Every second-word literal has ended by index 23 (kind 102, "EquivalentDataProperties", is the
 * last), so from here the switch carries only active0 and end of input reports 0 for the second
 * word.
 */
private int jjMoveStringLiteralDfa24_0(long old0, long active0, long old1, long active1)
{
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(22, old0, old1); 
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(23, active0, 0L);
      return 24;
   }
   switch(curChar)
   {
      case 68:
         return jjMoveStringLiteralDfa25_0(active0, 558345748480L);
      case 100:
         return jjMoveStringLiteralDfa25_0(active0, 562949953421312L);
      case 101:
         return jjMoveStringLiteralDfa25_0(active0, 0x20000000L);
      case 108:
         return jjMoveStringLiteralDfa25_0(active0, 0x40000000000000L);
      case 116:
         return jjMoveStringLiteralDfa25_0(active0, 2199023255552L);
      default :
         return jjStartNfa_0(23, active0, 0L);
   }
}
/**
 * Single-word form of the same step: only kinds 0–63 are tracked, and the automaton hand-off
 * passes 0 for the second word.
 */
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
         if ((active0 & 0x20000000000L) != 0L)
            return jjStartNfaWithStates_0(25, 41, 48);
         return jjMoveStringLiteralDfa26_0(active0, 558345748480L);
      case 105:
         return jjMoveStringLiteralDfa26_0(active0, 562949953421312L);
      case 115:
         if ((active0 & 0x20000000L) != 0L)
            return jjStartNfaWithStates_0(25, 29, 48);
         break;
      case 117:
         return jjMoveStringLiteralDfa26_0(active0, 0x40000000000000L);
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
         return jjMoveStringLiteralDfa27_0(active0, 0x40000000000000L);
      case 110:
         return jjMoveStringLiteralDfa27_0(active0, 562949953421312L);
      case 116:
         return jjMoveStringLiteralDfa27_0(active0, 558345748480L);
      default :
         return jjStartNfa_0(25, active0, 0L);
   }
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
         if ((active0 & 0x200000000L) != 0L)
            return jjStartNfaWithStates_0(27, 33, 48);
         if ((active0 & 0x8000000000L) != 0L)
            return jjStartNfaWithStates_0(27, 39, 48);
         return jjMoveStringLiteralDfa28_0(active0, 562949953421312L);
      case 115:
         return jjMoveStringLiteralDfa28_0(active0, 0x40000000000000L);
      default :
         return jjStartNfa_0(26, active0, 0L);
   }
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
         return jjMoveStringLiteralDfa29_0(active0, 0x40000000000000L);
      case 108:
         return jjMoveStringLiteralDfa29_0(active0, 562949953421312L);
      default :
         return jjStartNfa_0(27, active0, 0L);
   }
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
         return jjMoveStringLiteralDfa30_0(active0, 0x40000000000000L);
      default :
         return jjStartNfa_0(28, active0, 0L);
   }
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
         return jjMoveStringLiteralDfa31_0(active0, 0x40000000000000L);
      case 116:
         return jjMoveStringLiteralDfa31_0(active0, 562949953421312L);
      default :
         return jjStartNfa_0(29, active0, 0L);
   }
}
/**
 * Last literal step: "ObjectPropertyDataSomeValuesFrom" (kind 54) and
 * "ObjectPropertyDataMinCardinality" (kind 49), 32 characters each, finish at index 31 and
 * continue in state 48.
 */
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
 * Records a complete literal of the given kind ending at pos, then reads one more character and
 * lets the automaton, starting from state, try to extend it; a longer automaton match overwrites
 * jjmatchedKind and jjmatchedPos, otherwise the literal stands. At end of input it returns pos +
 * 1, the count read, so nothing is backed up. Example: "qa" records kind 79 at index 0, then state
 * 48 may record kind 90 at index 1.
 */
private int jjStartNfaWithStates_0(int pos, int kind, int state)
{
   jjmatchedKind = kind;
   jjmatchedPos = pos;
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) { return pos + 1; }
   return jjMoveNfa_0(state, pos + 1);
}
/**
 * Four 64-bit words, 256 bits in all, looked up by the low byte of a character: word (c & 0xff) >>
 * 6, bit c & 63. jjCanMove_0 consults it for characters whose high byte is 0.
 */
static final long[] jjbitVec0 = {
   0x0L, 0x0L, 0x0L, 145261982998593536L
};
/**
 * Looked up by the high byte instead (word hiByte >> 6, bit hiByte & 63); jjCanMove_1 uses it for
 * every character above 255.
 */
static final long[] jjbitVec1 = {
   0xfffffffffffffffeL, 0xffffffffffffffffL, 0xffffffffffffffffL, 0xffffffffffffffffL
};
/**
 * Looked up by the low byte like jjbitVec0; jjCanMove_1 uses it for characters 128–255.
 */
static final long[] jjbitVec3 = {
   0x0L, 0x0L, 0xffffffffffffffffL, 0xffffffffffffffffL
};
/**
 * Runs the character automaton from startState with curChar as the character at index curPos. Each
 * round tests every live state against curChar, collects follow states into the other half of
 * jjstateSet and keeps the smallest accepting kind seen; after the round that kind is recorded at
 * curPos, so any later accepting round overwrites it, giving the longest match. It stops when a
 * round yields no follow states or input ends, and returns the number of characters read since the
 * token start.
 */
private int jjMoveNfa_0(int startState, int curPos)
{
   // startsAt and i bound the current half: live states sit at jjstateSet[startsAt..i-1] and are
   // read from the top down; the first round holds only startState at index 0.
   int startsAt = 0;
   // New states are written from index 48, the upper half, while the lower half holds the round
   // being processed.
   jjnewStateCnt = 48;
   int i = 1;
   jjstateSet[0] = startState;
   // 0x7fffffff means nothing accepted in this round; each accepting state lowers kind, so when
   // several states accept at the same index the smaller kind number wins, 83 over 90 for
   // instance.
   int kind = 0x7fffffff;
   for (;;)
   {
      // jjround stamps the states added this round (see jjCheckNAdd). Before the counter reaches
      // Integer.MAX_VALUE and wraps, ReInitRounds restarts it at 0x80000001 and resets every stamp
      // to 0x80000000, so no stale stamp can equal the new round.
      if (++jjround == 0x7fffffff)
         ReInitRounds();
      // Three character ranges use different tests: below 64 a bit of a 64-bit mask indexed by the
      // code, 64–127 the same with the code taken modulo 64, above 127 the bit tables behind
      // jjCanMove_0 and jjCanMove_1.
      if (curChar < 64)
      {
         // For curChar 45, l is 1L << 45 and a mask test passes only if bit 45 of the mask is set.
         long l = 1L << curChar;
         do
         {
            switch(jjstateSet[--i])
            {
               // State 0 starts characters the literal search did not take. Digits (mask bits
               // 48–57) accept kind 83 and fan out to states 40, 41, 42, 29, 44, 45 and 47
               // (jjnextStates[0..6]); otherwise one character picks a single route: 46 to states
               // 28 and 38, which need digits for kind 83, 34 and 39 to the two quoted forms, 58
               // to the colon name, 47 toward a block comment and 45 toward a line comment.
               case 0:
                  if ((0x3ff000000000000L & l) != 0L)
                  {
                     if (kind > 83)
                        kind = 83;
                     jjCheckNAddStates(0, 6);
                  }
                  else if (curChar == 46)
                     jjCheckNAddTwoStates(28, 38);
                  else if (curChar == 34)
                     jjCheckNAddTwoStates(25, 26);
                  else if (curChar == 39)
                     jjCheckNAddTwoStates(20, 21);
                  else if (curChar == 58)
                     jjstateSet[jjnewStateCnt++] = 14;
                  else if (curChar == 47)
                     jjstateSet[jjnewStateCnt++] = 4;
                  else if (curChar == 45)
                     jjstateSet[jjnewStateCnt++] = 1;
                  break;
               // After a first 45, a second 45 accepts kind 88 and enters state 2, so "--" alone
               // is already a kind 88 match.
               case 1:
                  if (curChar == 45)
                  {
                     if (kind > 88)
                        kind = 88;
                     jjCheckNAdd(2);
                  }
                  break;
               // State 2 loops over the rest of the line comment: below 64 it takes every
               // character except bits 10 and 13 (line feed and carriage return), and it takes all
               // of 64–127 and whatever jjCanMove_1 allows above that, each time re-accepting kind
               // 88 at the new index.
               case 2:
                  if ((0xffffffffffffdbffL & l) == 0L)
                     break;
                  if (kind > 88)
                     kind = 88;
                  jjCheckNAdd(2);
                  break;
               case 3:
                  if (curChar == 45)
                     jjstateSet[jjnewStateCnt++] = 1;
                  break;
               // State 4 follows a 47; a 42 opens the comment body, entering states 5 and 6
               // together.
               case 4:
                  if (curChar == 42)
                     jjCheckNAddTwoStates(5, 6);
                  break;
               // State 5 consumes body characters other than 42 (bit 42 is clear in the mask)
               // while state 6 watches for a 42.
               case 5:
                  if ((0xfffffbffffffffffL & l) != 0L)
                     jjCheckNAddTwoStates(5, 6);
                  break;
               case 6:
                  if (curChar == 42)
                     jjCheckNAddStates(10, 12);
                  break;
               case 7:
                  if ((0xffff7bffffffffffL & l) != 0L)
                     jjCheckNAddTwoStates(8, 6);
                  break;
               case 8:
                  if ((0xfffffbffffffffffL & l) != 0L)
                     jjCheckNAddTwoStates(8, 6);
                  break;
               // Kind 89 is accepted with no follow state, so the comment ends at the first
               // closing pair.
               case 9:
                  if (curChar == 47 && kind > 89)
                     kind = 89;
                  break;
               case 10:
                  if (curChar == 47)
                     jjstateSet[jjnewStateCnt++] = 4;
                  break;
               // Below 64, states 12 and 48 behave alike: a character of the later-character mask
               // accepts kind 90 and keeps state 12 alive. State 48 itself is only ever a start
               // state, never added during a round.
               case 12:
               case 48:
                  if ((0x3ff001000000000L & l) == 0L)
                     break;
                  if (kind > 90)
                     kind = 90;
                  jjCheckNAdd(12);
                  break;
               case 13:
                  if (curChar == 58)
                     jjstateSet[jjnewStateCnt++] = 14;
                  break;
               // State 15 continues a colon name (kind 93) and keeps 16 alive, which allows one 46
               // followed by a second name part in states 17 and 18, so ":a.b" is a single kind 93
               // token ending at index 3.
               case 15:
                  if ((0x3ff001000000000L & l) == 0L)
                     break;
                  if (kind > 93)
                     kind = 93;
                  jjCheckNAddTwoStates(15, 16);
                  break;
               case 16:
                  if (curChar == 46)
                     jjstateSet[jjnewStateCnt++] = 17;
                  break;
               case 18:
                  if ((0x3ff001000000000L & l) == 0L)
                     break;
                  if (kind > 93)
                     kind = 93;
                  jjstateSet[jjnewStateCnt++] = 18;
                  break;
               case 19:
                  if (curChar == 39)
                     jjCheckNAddTwoStates(20, 21);
                  break;
               case 20:
                  if ((0xffffff7fffffffffL & l) != 0L)
                     jjCheckNAddTwoStates(20, 21);
                  break;
               // State 21 sees a closing 39 and accepts kind 94, then state 22 lets a second 39
               // re-enter the body through state 23, so a doubled 39 stays inside the text;
               // "'a''b'" ends as kind 94 at index 5.
               case 21:
                  if (curChar != 39)
                     break;
                  if (kind > 94)
                     kind = 94;
                  jjstateSet[jjnewStateCnt++] = 22;
                  break;
               case 22:
                  if (curChar == 39)
                     jjCheckNAddTwoStates(23, 21);
                  break;
               case 23:
                  if ((0xffffff7fffffffffL & l) != 0L)
                     jjCheckNAddTwoStates(23, 21);
                  break;
               case 24:
                  if (curChar == 34)
                     jjCheckNAddTwoStates(25, 26);
                  break;
               // State 25 takes any character below 64 except bits 10, 13 and 34, so double-quoted
               // text cannot hold a line break or an inner 34; state 26 accepts kind 95 on the
               // closing 34.
               case 25:
                  if ((0xfffffffbffffdbffL & l) != 0L)
                     jjCheckNAddTwoStates(25, 26);
                  break;
               case 26:
                  if (curChar == 34 && kind > 95)
                     kind = 95;
                  break;
               case 27:
                  if (curChar == 46)
                     jjCheckNAddTwoStates(28, 38);
                  break;
               case 28:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 83)
                     kind = 83;
                  jjCheckNAddTwoStates(28, 29);
                  break;
               // State 30 takes one character from bits 43 and 45 and moves to states 31 and 33
               // (jjnextStates[13..14]), which need further digits before kind 83 is accepted
               // again.
               case 30:
                  if ((0x280000000000L & l) != 0L)
                     jjAddStates(13, 14);
                  break;
               case 31:
                  if (curChar == 46)
                     jjCheckNAdd(32);
                  break;
               case 32:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 83)
                     kind = 83;
                  jjCheckNAdd(32);
                  break;
               // Digits here accept kind 83 and reach states 34, 35 and 36 (jjnextStates[15..17]),
               // so the number can continue with more digits or with one 46 and digits after it.
               case 33:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 83)
                     kind = 83;
                  jjCheckNAddStates(15, 17);
                  break;
               case 34:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 83)
                     kind = 83;
                  jjCheckNAdd(34);
                  break;
               case 35:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 83)
                     kind = 83;
                  jjCheckNAddTwoStates(35, 36);
                  break;
               case 36:
                  if (curChar == 46)
                     jjCheckNAdd(37);
                  break;
               case 37:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 83)
                     kind = 83;
                  jjCheckNAdd(37);
                  break;
               case 38:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 83)
                     kind = 83;
                  jjCheckNAdd(38);
                  break;
               case 39:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 83)
                     kind = 83;
                  jjCheckNAddStates(0, 6);
                  break;
               case 40:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 83)
                     kind = 83;
                  jjCheckNAddTwoStates(40, 29);
                  break;
               case 41:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 83)
                     kind = 83;
                  jjCheckNAddStates(7, 9);
                  break;
               case 42:
                  if (curChar == 46)
                     jjCheckNAdd(43);
                  break;
               case 43:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 83)
                     kind = 83;
                  jjCheckNAddTwoStates(43, 29);
                  break;
               case 44:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 83)
                     kind = 83;
                  jjCheckNAddTwoStates(44, 45);
                  break;
               case 45:
                  if (curChar == 46)
                     jjCheckNAdd(46);
                  break;
               case 46:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 83)
                     kind = 83;
                  jjCheckNAdd(46);
                  break;
               case 47:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 83)
                     kind = 83;
                  jjCheckNAdd(47);
                  break;
               // State 49 follows "0", "1" or a digit matched by the literal search and stands for
               // several number states at once, so each independent test mirrors one of them:
               // digits reach 47, 44 and 45, 41, 42 and 29, and 40 and 29, while a 46 reaches 46
               // or 43.
               case 49:
                  if ((0x3ff000000000000L & l) != 0L)
                  {
                     if (kind > 83)
                        kind = 83;
                     jjCheckNAdd(47);
                  }
                  else if (curChar == 46)
                     jjCheckNAdd(46);
                  if ((0x3ff000000000000L & l) != 0L)
                  {
                     if (kind > 83)
                        kind = 83;
                     jjCheckNAddTwoStates(44, 45);
                  }
                  else if (curChar == 46)
                     jjCheckNAdd(43);
                  if ((0x3ff000000000000L & l) != 0L)
                  {
                     if (kind > 83)
                        kind = 83;
                     jjCheckNAddStates(7, 9);
                  }
                  if ((0x3ff000000000000L & l) != 0L)
                  {
                     if (kind > 83)
                        kind = 83;
                     jjCheckNAddTwoStates(40, 29);
                  }
                  break;
               // State 50 follows a leading 46 and needs a digit, which reaches both 38 and 28
               // with 29, so a 46 followed by one digit is already kind 83 at index 1.
               case 50:
                  if ((0x3ff000000000000L & l) != 0L)
                  {
                     if (kind > 83)
                        kind = 83;
                     jjCheckNAdd(38);
                  }
                  if ((0x3ff000000000000L & l) != 0L)
                  {
                     if (kind > 83)
                        kind = 83;
                     jjCheckNAddTwoStates(28, 29);
                  }
                  break;
               // State 51 follows a lone 34 already recorded as kind 97: another 34 at once gives
               // the empty string as kind 95, while other allowed characters enter the body.
               case 51:
                  if ((0xfffffffbffffdbffL & l) != 0L)
                     jjCheckNAddTwoStates(25, 26);
                  else if (curChar == 34 && kind > 95)
                     kind = 95;
                  break;
               // States 52 and 53 follow a colon literal such as ":string" or ":base64Binary" and
               // extend it into a longer kind 93 name; a 46 moves straight to the second name part
               // in state 17.
               case 52:
                  if ((0x3ff001000000000L & l) != 0L)
                  {
                     if (kind > 93)
                        kind = 93;
                     jjCheckNAddTwoStates(15, 16);
                  }
                  else if (curChar == 46)
                     jjstateSet[jjnewStateCnt++] = 17;
                  break;
               case 53:
                  if ((0x3ff001000000000L & l) != 0L)
                  {
                     if (kind > 93)
                        kind = 93;
                     jjCheckNAddTwoStates(15, 16);
                  }
                  else if (curChar == 46)
                     jjstateSet[jjnewStateCnt++] = 17;
                  break;
               default : break;
            }
         } while(i != startsAt);
      }
      else if (curChar < 128)
      {
         // Same bit trick for 64–127: & 077 (octal 63) maps the code onto bits 0–63 of the masks
         // below.
         long l = 1L << (curChar & 077);
         do
         {
            switch(jjstateSet[--i])
            {
               // States 0 and 11 take the first-character mask, accept kind 90 and move to 11 and
               // 12; state 12 then takes the wider mask for later characters.
               case 0:
               case 11:
                  if ((0x7fffffe07fffffeL & l) == 0L)
                     break;
                  if (kind > 90)
                     kind = 90;
                  jjCheckNAddTwoStates(11, 12);
                  break;
               // In state 2 every character from 64 to 127 continues the line comment.
               case 2:
                  if (kind > 88)
                     kind = 88;
                  jjstateSet[jjnewStateCnt++] = 2;
                  break;
               case 5:
                  jjCheckNAddTwoStates(5, 6);
                  break;
               case 7:
               case 8:
                  jjCheckNAddTwoStates(8, 6);
                  break;
               case 12:
                  if ((0x7fffffe87fffffeL & l) == 0L)
                     break;
                  if (kind > 90)
                     kind = 90;
                  jjCheckNAdd(12);
                  break;
               case 14:
                  if ((0x7fffffe07fffffeL & l) == 0L)
                     break;
                  if (kind > 93)
                     kind = 93;
                  jjCheckNAddStates(18, 20);
                  break;
               case 15:
               case 53:
                  if ((0x7fffffe87fffffeL & l) == 0L)
                     break;
                  if (kind > 93)
                     kind = 93;
                  jjCheckNAddTwoStates(15, 16);
                  break;
               case 17:
                  if ((0x7fffffe07fffffeL & l) == 0L)
                     break;
                  if (kind > 93)
                     kind = 93;
                  jjCheckNAddTwoStates(17, 18);
                  break;
               case 18:
                  if ((0x7fffffe87fffffeL & l) == 0L)
                     break;
                  if (kind > 93)
                     kind = 93;
                  jjCheckNAdd(18);
                  break;
               case 20:
                  jjCheckNAddTwoStates(20, 21);
                  break;
               case 23:
                  jjCheckNAddTwoStates(23, 21);
                  break;
               case 25:
               case 51:
                  jjCheckNAddTwoStates(25, 26);
                  break;
               // States 29 and 49 take the two characters of mask 0x2000000020 (bits 5 and 37 of
               // this range) and move to states 30, 31 and 33 through jjAddStates, which skips the
               // round check.
               case 29:
               case 49:
                  if ((0x2000000020L & l) != 0L)
                     jjAddStates(21, 23);
                  break;
               // Entry state 48 tries both masks: the wider one keeps state 12, the narrower one
               // also enters 11, mirroring states 0 and 12 together.
               case 48:
                  if ((0x7fffffe87fffffeL & l) != 0L)
                  {
                     if (kind > 90)
                        kind = 90;
                     jjCheckNAdd(12);
                  }
                  if ((0x7fffffe07fffffeL & l) != 0L)
                  {
                     if (kind > 90)
                        kind = 90;
                     jjCheckNAddTwoStates(11, 12);
                  }
                  break;
               // State 52 works like state 53 but on the narrower mask also re-enters state 14,
               // like a fresh colon name.
               case 52:
                  if ((0x7fffffe87fffffeL & l) != 0L)
                  {
                     if (kind > 93)
                        kind = 93;
                     jjCheckNAddTwoStates(15, 16);
                  }
                  if ((0x7fffffe07fffffeL & l) != 0L)
                  {
                     if (kind > 93)
                        kind = 93;
                     jjCheckNAddStates(18, 20);
                  }
                  break;
               default : break;
            }
         } while(i != startsAt);
      }
      else
      {
         // For codes above 127, hiByte is the upper 8 bits; i1 and l1 pick a word and bit of a
         // 256-bit table by hiByte, i2 and l2 by the low byte. Code 0x00E9 gives hiByte 0, i2 3
         // and l2 = 1L << 41.
         int hiByte = (curChar >> 8);
         int i1 = hiByte >> 6;
         long l1 = 1L << (hiByte & 077);
         int i2 = (curChar & 0xff) >> 6;
         long l2 = 1L << (curChar & 077);
         do
         {
            switch(jjstateSet[--i])
            {
               // In state 0 a character above 127 that jjCanMove_0 accepts becomes kind 87 with no
               // follow state, so it always forms a one-character token.
               case 0:
                  if (!jjCanMove_0(hiByte, i1, i2, l1, l2))
                     break;
                  if (kind > 87)
                     kind = 87;
                  break;
               // Comment bodies and quoted bodies take characters above 127 only through
               // jjCanMove_1.
               case 2:
                  if (!jjCanMove_1(hiByte, i1, i2, l1, l2))
                     break;
                  if (kind > 88)
                     kind = 88;
                  jjstateSet[jjnewStateCnt++] = 2;
                  break;
               case 5:
                  if (jjCanMove_1(hiByte, i1, i2, l1, l2))
                     jjCheckNAddTwoStates(5, 6);
                  break;
               case 7:
               case 8:
                  if (jjCanMove_1(hiByte, i1, i2, l1, l2))
                     jjCheckNAddTwoStates(8, 6);
                  break;
               case 20:
                  if (jjCanMove_1(hiByte, i1, i2, l1, l2))
                     jjCheckNAddTwoStates(20, 21);
                  break;
               case 23:
                  if (jjCanMove_1(hiByte, i1, i2, l1, l2))
                     jjCheckNAddTwoStates(23, 21);
                  break;
               case 25:
               case 51:
                  if (jjCanMove_1(hiByte, i1, i2, l1, l2))
                     jjCheckNAddTwoStates(25, 26);
                  break;
               default : break;
            }
         } while(i != startsAt);
      }
      // Recording after each round, with the round's smallest kind, gives the longest match: a run
      // of name characters re-records kind 90 at every later index.
      if (kind != 0x7fffffff)
      {
         jjmatchedKind = kind;
         jjmatchedPos = curPos;
         kind = 0x7fffffff;
      }
      // After the swap, i is the end of the states just added and startsAt their start (48 when
      // they were written from 48, else 0); equal values mean no state survived, and curPos is
      // then the count of characters read.
      ++curPos;
      if ((i = jjnewStateCnt) == (startsAt = 48 - (jjnewStateCnt = startsAt)))
         return curPos;
      // End of input inside a run returns the count so far; the last recorded match stands.
      try { curChar = input_stream.readChar(); }
      catch(java.io.IOException e) { return curPos; }
   }
}
/**
 * Flat list of follow-state groups addressed by inclusive index ranges: (0,6) gives 40, 41, 42,
 * 29, 44, 45, 47; (7,9) gives 41, 42, 29; (10,12) gives 6, 7, 9; (13,14) gives 31, 33; (15,17)
 * gives 34, 35, 36; (18,20) gives 14, 15, 16; (21,23) gives 30, 31, 33.
 */
static final int[] jjnextStates = {
   40, 41, 42, 29, 44, 45, 47, 41, 42, 29, 6, 7, 9, 31, 33, 34, 35, 36, 14, 15, 
   16, 30, 31, 33, 
};
/**
 * Only characters whose high byte is 0 can pass, looked up by low byte in jjbitVec0; every other
 * high byte returns false.
 */
private static final boolean jjCanMove_0(int hiByte, int i1, int i2, long l1, long l2)
{
   switch(hiByte)
   {
      case 0:
         return ((jjbitVec0[i2] & l2) != 0L);
      default : 
         return false;
   }
}
/**
 * With high byte 0 the low byte is looked up in jjbitVec3; otherwise the high byte alone is looked
 * up in jjbitVec1, so the low byte plays no part there.
 */
private static final boolean jjCanMove_1(int hiByte, int i1, int i2, long l1, long l2)
{
   switch(hiByte)
   {
      case 0:
         return ((jjbitVec3[i2] & l2) != 0L);
      default : 
         if ((jjbitVec1[i1] & l1) != 0L)
            return true;
         return false;
   }
}

/** Token literal values. */
public static final String[] jjstrLiteralImages = {
"", null, null, null, null, "RDF", "XSD", "XS", "xsd:string", "xsd:date", 
"xsd:float", "xsd:int", ":string", ":boolean", ":integer", ":float", ":double", 
":dateTime", ":time", ":date", ":gYearMonth", ":gYear", ":gMonthDay", ":gDay", 
":gMonth", ":hexBinary", ":base64Binary", ":anyURI", ":anyType", "EquivalentObjectProperties", 
"AsymmetricObjectProperty", "FunctionalObjectProperty", "EquivalentDataProperty", 
"EquivalentObjectPropertyData", "DisjointObjectProperties", "SymmetricObjectProperty", 
"ObjectComplementOf", "InverseObjectPropertyOf", "FunctionalDataProperty", 
"FunctionalObjectPropertyData", "DisjointDataProperties", "DisjointObjectPropertyData", 
"InverseObjectProperties", "ObjectMinCardinality", "ObjectPropertyDomain", 
"ObjectSomeValuesFrom", "SubObjectPropertyOf", "ObjectPropertyRange", 
"DataMinCardinality", "ObjectPropertyDataMinCardinality", "DataPropertyDomain", 
"ObjectPropertyDataDomain", "EquivalentClasses", "DataSomeValuesFrom", "ObjectPropertyDataSomeValuesFrom", 
"SubDataPropertyOf", "SubObjectPropertyDataOf", "DataPropertyRange", "ObjectPropertyDataRange", 
"DisjointClasses", "ObjectProperty", "ClassAssertion", "DataProperty", "ObjectPropertyData", 
"SubClassOf", "owl:Thing", "OWLClass", "Declaration", "Declaration2", "Declaration3", 
"1", "Comment", "DataPropertyAssertion", "ObjectPropertyAssertion", "KeyFor", 
"TestRole", "CompositionOf", "InverseDataPropertyOf", "deny", "q", "ASK", 
"UNION", ":type", null, null, null, null, null, null, null, null, null, null, 
null, null, null, "(", "\"", ")", "-", ":", "xsd:anyType", "EquivalentDataProperties", 
",", "{", "}", " rdf", ".", "?", "$", "0", "=", "<>", ":-", };

/** Lexer state names. */
public static final String[] lexStateNames = {
   "DEFAULT", 
};
/**
 * Bitset over kinds, word kind >> 6 and bit kind & 63, of the kinds handed to the caller; kinds
 * 1–4 (bits 1–4 clear in the first word) and 88, 89 (bits 24, 25 clear in the second) are not
 * among them.
 */
static final long[] jjtoToken = {
   0xffffffffffffffe1L, 1125899446517759L, 
};
/**
 * Kinds 1–4 and 88, 89 are skipped rather than returned.
 */
static final long[] jjtoSkip = {
   0x1eL, 0x3000000L, 
};
/**
 * Of the skipped kinds, only 88 and 89 are kept as special tokens; kinds 1–4 are discarded
 * outright.
 */
static final long[] jjtoSpecial = {
   0x0L, 0x3000000L, 
};
/**
 * Supplies the characters and positions, and takes back through backup the characters read past a
 * match.
 */
protected JavaCharStream input_stream;
/**
 * jjrounds[s] holds the round in which state s was last added; 48 entries suffice because
 * jjCheckNAdd is only ever called with states below 48, while entry states 48–53 appear only as
 * startState.
 */
private final int[] jjrounds = new int[48];
/**
 * Two halves of 48 slots, one for the states being processed and one for the states collected for
 * the next character.
 */
private final int[] jjstateSet = new int[2 * 48];
/**
 * The character under examination, shared by the literal steps, the automaton and getNextToken.
 */
protected char curChar;
/** Constructor. */
public IdCParserTokenManager(JavaCharStream stream){
   // Field defaults leave jjround and every jjrounds entry at 0; the first round increments
   // jjround to 1, so no stamp matches and ReInitRounds is not needed here.
   input_stream = stream;
}

/** Constructor. */
public IdCParserTokenManager(JavaCharStream stream, int lexState){
   this(stream);
   // SwitchTo throws TokenMgrError for any lexState other than 0, so this constructor fails on
   // those values.
   SwitchTo(lexState);
}

/** Reinitialise the token manager. */
public void ReInit(JavaCharStream stream)
{
   // Resets the per-token counters and the lexical state, takes the new stream and clears the
   // round stamps so nothing left from the previous stream can match a new round.
   jjnewStateCnt = 0;
   jjmatchedPos = 0;
   curLexState = defaultLexState;
   input_stream = stream;
   ReInitRounds();
}
private void ReInitRounds()
{
   int i;
   // 0x80000001 is Integer.MIN_VALUE + 1 and the stamps become Integer.MIN_VALUE; counting up from
   // there takes about 2^32 rounds to reach 0x7fffffff again.
   jjround = 0x80000001;
   for (i = 48; i-- > 0;)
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
   // lexStateNames has a single entry, so 0 is the only valid state.
   if (lexState >= 1 || lexState < 0)
      throw new TokenMgrError("Error: Ignoring invalid lexical state : " + lexState + ". State unchanged.", TokenMgrError.INVALID_LEXICAL_STATE);
   else
      curLexState = lexState;
}

/**
 * Builds the Token for jjmatchedKind from the span input_stream currently marks; getNextToken
 * calls it only after the backup, so the image and positions reflect the pushed-back stream.
 */
protected Token jjFillToken()
{
   final Token t;
   final String curTokenImage;
   final int beginLine;
   final int endLine;
   final int beginColumn;
   final int endColumn;
   // Fixed literals take their image from jjstrLiteralImages; kinds whose entry is null (1–4 and
   // 83–95 among them) take the characters actually read, such as a kind 90 name or a kind 83
   // number.
   String im = jjstrLiteralImages[jjmatchedKind];
   curTokenImage = (im == null) ? input_stream.GetImage() : im;
   beginLine = input_stream.getBeginLine();
   beginColumn = input_stream.getBeginColumn();
   endLine = input_stream.getEndLine();
   endColumn = input_stream.getEndColumn();
   t = Token.newToken(jjmatchedKind, curTokenImage);

   t.beginLine = beginLine;
   t.endLine = endLine;
   t.beginColumn = beginColumn;
   t.endColumn = endColumn;

   return t;
}

int curLexState = 0;
int defaultLexState = 0;
/**
 * Next free slot in jjstateSet for the round in progress.
 */
int jjnewStateCnt;
/**
 * Number of the current round, compared with jjrounds.
 */
int jjround;
/**
 * Index, counted from the token start, of the last character of the best match so far.
 */
int jjmatchedPos;
/**
 * Kind of that match; 0x7fffffff means none yet.
 */
int jjmatchedKind;

/** Get the next Token. */
public Token getNextToken() 
{
  // Newest special token read since the last returned token, or null.
  Token specialToken = null;
  Token matchedToken;
  int curPos = 0;

  // Repeats until a token is returned or an error thrown; skipped and special kinds go round
  // again.
  EOFLoop :
  for (;;)
  {
   try
   {
      // BeginToken marks the start of a new token and yields its first character; an IOException
      // here means the input is exhausted.
      curChar = input_stream.BeginToken();
   }
   catch(java.io.IOException e)
   {
      // At end of input the result is kind 0, with its image from jjstrLiteralImages[0], and the
      // pending special tokens are attached so trailing comments still reach the caller.
      jjmatchedKind = 0;
      matchedToken = jjFillToken();
      matchedToken.specialToken = specialToken;
      return matchedToken;
   }

   // Characters whose code is at most 13 and whose bit is set in 0x2600 (bits 9, 10 and 13) are
   // skipped before matching, each BeginToken restarting the token at the next character. An
   // IOException during the skip restarts the loop, where the next BeginToken decides what
   // follows.
   try { input_stream.backup(0);
      while (curChar <= 13 && (0x2600L & (1L << curChar)) != 0L)
         curChar = input_stream.BeginToken();
   }
   catch (java.io.IOException e1) { continue EOFLoop; }
   // Reset for this token: no match yet and index 0; every step below only overwrites these.
   jjmatchedKind = 0x7fffffff;
   jjmatchedPos = 0;
   // curPos receives the number of characters read from the token start, which lookahead can make
   // larger than the match.
   curPos = jjMoveStringLiteralDfa0_0();
   if (jjmatchedKind != 0x7fffffff)
   {
      // Characters read beyond the last one matched are pushed back. For "ASK)" kind 80 is
      // recorded at index 2 and ')' is read for state 48; if nothing extends it, curPos is 4 and
      // backup(4 - 2 - 1) returns one character.
      if (jjmatchedPos + 1 < curPos)
         input_stream.backup(curPos - jjmatchedPos - 1);
      // Kind 90 tests bit 26 of jjtoToken[1], which is set, so it is returned; kind 88 tests bit
      // 24, which is clear, so a "--" comment is not.
      if ((jjtoToken[jjmatchedKind >> 6] & (1L << (jjmatchedKind & 077))) != 0L)
      {
         matchedToken = jjFillToken();
         matchedToken.specialToken = specialToken;
         return matchedToken;
      }
      else
      {
         // special tokens are chained and attached to the next real token
         if ((jjtoSpecial[jjmatchedKind >> 6] & (1L << (jjmatchedKind & 077))) != 0L)
         {
            // The first special token becomes the head; each later one points back to the previous
            // through specialToken and is linked forward from it through next, and specialToken
            // then names the newest, which the next returned token carries.
            matchedToken = jjFillToken();
            if (specialToken == null)
               specialToken = matchedToken;
            else
            {
               matchedToken.specialToken = specialToken;
               specialToken = (specialToken.next = matchedToken);
            }
         }
         // Skipped kinds such as 1–4 end here and the loop starts the next token.
         continue EOFLoop;
      }
   }
   // Nothing matched even one character: the error carries the end position of the text read and
   // the last character read.
   int error_line = input_stream.getEndLine();
   int error_column = input_stream.getEndColumn();
   String error_after = null;
   boolean EOFSeen = false;
   // Reading one more character probes for end of input; the backup(1) restores the position when
   // the read succeeds.
   try { input_stream.readChar(); input_stream.backup(1); }
   catch (java.io.IOException e1) {
      EOFSeen = true;
      error_after = curPos <= 1 ? "" : input_stream.GetImage();
      // At end of input the reported position moves past the last character read: to column 0 of
      // the next line for a line feed or carriage return, otherwise one column right.
      if (curChar == '\n' || curChar == '\r') {
         error_line++;
         error_column = 0;
      }
      else
         error_column++;
   }
   // Without end of input, one further backup(1) precedes taking the image; with curPos of 1 or
   // less no image is taken.
   if (!EOFSeen) {
      input_stream.backup(1);
      error_after = curPos <= 1 ? "" : input_stream.GetImage();
   }
   // Thrown rather than returned, so callers receive the lexical error as a TokenMgrError carrying
   // line, column, the text read and curChar.
   throw new TokenMgrError(EOFSeen, curLexState, error_line, error_column, error_after, curChar, TokenMgrError.LEXICAL_ERROR);
  }
}

/**
 * Adds state to the next round only once per round, using the jjrounds stamp; without it a state
 * reached by two routes in one round would be examined twice.
 */
private void jjCheckNAdd(int state)
{
   if (jjrounds[state] != jjround)
   {
      jjstateSet[jjnewStateCnt++] = state;
      jjrounds[state] = jjround;
   }
}
/**
 * Appends jjnextStates[start..end] inclusive without the round check, so a state already added
 * this round can be added again; (13,14) appends 31 and 33.
 */
private void jjAddStates(int start, int end)
{
   do {
      jjstateSet[jjnewStateCnt++] = jjnextStates[start];
   } while (start++ != end);
}
/**
 * Adds both states through the same once-per-round check.
 */
private void jjCheckNAddTwoStates(int state1, int state2)
{
   jjCheckNAdd(state1);
   jjCheckNAdd(state2);
}

/**
 * Adds jjnextStates[start..end] inclusive through jjCheckNAdd; (0,6) adds 40, 41, 42, 29, 44, 45
 * and 47, skipping any already present this round.
 */
private void jjCheckNAddStates(int start, int end)
{
   do {
      jjCheckNAdd(jjnextStates[start]);
   } while (start++ != end);
}

}
