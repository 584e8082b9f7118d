/*
 * Splits a JavaCharStream into Token objects for the DCParser grammar, producing one token per
 * getNextToken call. Each call first skips a few control characters. It then walks the fixed
 * keyword and punctuation images one character at a time through the jjMoveStringLiteralDfaN_0
 * chain, narrowing two candidate bit sets: bit k of active0 is kind k, and bit k of active1 is
 * kind 64+k. When no literal can continue, jjStopStringLiteralDfa_0 picks a resume state and
 * jjMoveNfa_0 matches the open-ended kinds. The longest match is held in jjmatchedKind and
 * jjmatchedPos, unused lookahead is pushed back, and jjFillToken builds the token.
 */
package dcparser;

/**
 * All scanning state lives in instance fields (curChar, jjmatchedKind, jjmatchedPos, jjround,
 * jjstateSet and the rest), so one instance must serve one stream on one thread at a time.
 */
public class DCParserTokenManager implements DCParserConstants
{
	
	public java.io.PrintStream debugStream = System.out;
	/**
	 * Only stores the given stream in debugStream; a null argument is stored as is.
	 */
	public void setDebugStream(java.io.PrintStream ds) {
		debugStream = ds;
	}
	/**
	 * Called when a literal match breaks off after characters 0..pos, with active0/active1 still
	 * holding the literal kinds that had been possible. It returns the NFA state in which
	 * jjMoveNfa_0 should go on with the current character, or -1 to add no state. It may also
	 * record a fallback match, usually kind 86 or kind 89 ending at some earlier position. The
	 * checks are ordered, so within a case an earlier branch takes priority over later ones.
	 */
	private final int jjStopStringLiteralDfa_0(int pos, long active0, long active1)
	{
		switch (pos) {
		case 0:
			// At position 0, this test holds unless a colon-led candidate remains (kinds 8..24 in
			// active0, or bits 14, 32 and 45 of active1, that is kinds 78, 96 and 109). If one
			// does remain, control falls to the final return 14, the state reached after a colon.
			// Trace ":" followed by a space: kind 96 was recorded at position 0, and state 14
			// finds no letter, so the colon token stands.
			if ((active0 & 0x1ffff00L) == 0L
					&& (active1 & 0x200100004000L) == 0L) {
				// Active1 bit 42 is kind 106 ("0"); bits 39, 31 and 29 below are kinds 103 ("."),
				// 95 ("-") and 93 ("\""). The states returned here (48, 49, 1, 50) are the same
				// ones jjMoveStringLiteralDfa0_0 hands to jjStartNfaWithStates_0 for those
				// characters.
				if ((active1 & 0x40000000000L) != 0L) {
					jjmatchedKind = 79;
					return 48;
				}
				if ((active1 & 0x8000000000L) != 0L) {
					return 49;
				}
				if ((active1 & 0x80000000L) != 0L) {
					return 1;
				}
				if ((active1 & 0x20000000L) != 0L) {
					return 50;
				} else if ((active0 & ~0x1ffff1fL) == 0L
						&& (active1 & 0x6000037fbL) == 0L) {
					if ((active1 & 0x4L) != 0L) {
						return 48;
					}
					if ((active1 & 0x800L) != 0L) {
						return 51;
					}
					return -1;
				} else {
					// A letter-led keyword broke off after its first letter, so that letter alone
					// is recorded as kind 86. Trace "Ax": 'A' keeps kinds 26 and 76, and 'x' is
					// not a next letter of either, so this branch records kind 86 at position 0.
					// State 51 then extends the match over 'x', giving a two-character kind 86
					// token.
					jjmatchedKind = 86;
					return 51;
				}
			}
			return 14;
		case 1:
			// Trace "ASx": after 'A' then 'S', only active1 bit 12 (kind 76, "ASK") survives, and
			// 'x' breaks it. Bit 12 is inside 0x6000037fbL, so the outer test fails and kind 86 is
			// recorded at position 1 before resuming in state 51, which then swallows 'x'.
			if ((active0 & ~0x1ffffdfL) == 0L && (active1 & 0x6000037fbL) == 0L) {
				// Trace "XSy": jjMoveStringLiteralDfa1_0 already recorded kind 7 ("XS") at
				// position 1, and only kind 6 remains. That bit is in 0xc0, so state 51 is
				// returned without touching the record. 'y' then lengthens the match to a kind 86
				// token, while "XS" followed by a non-name character stays kind 7.
				if ((active0 & 0x1ffff00L) == 0L && (active1 & 0x4000L) == 0L) {
					if ((active0 & 0xc0L) != 0L) {
						return 51;
					}
					return -1;
				}
				// A match ending exactly at position 1 may already be recorded by the literal
				// chain (for example kind 7), and that record is left as is. Otherwise kind 89 is
				// recorded before resuming in state 52.
				if (jjmatchedPos != 1) {
					jjmatchedKind = 89;
					jjmatchedPos = 1;
				}
				// State 52 continues a colon-prefixed name, so ":s" followed by a letter keeps
				// growing as kind 89. Trace ":sx": 'x' breaks kind 8 (":string"), kind 89 is
				// recorded at position 1, and state 52 accepts 'x'.
				return 52;
			}
			if (jjmatchedPos != 1) {
				jjmatchedKind = 86;
				jjmatchedPos = 1;
			}
			return 51;
		case 2:
			// From position 2 on, a remaining colon-led candidate sends the scan to state 52 with
			// kind 89 recorded. Otherwise, a letter-led candidate outside 0x1ffffff / 0x6000027fbL
			// falls back to kind 86 in state 51.
			if ((active0 & 0x1ffff00L) == 0L && (active1 & 0x4000L) == 0L) {
				if ((active0 & 0x60L) == 0L && (active1 & 0x1000L) == 0L) {
					if ((active0 & ~0x1ffffffL) == 0L
							&& (active1 & 0x6000027fbL) == 0L) {
						return -1;
					}
					jjmatchedKind = 86;
					jjmatchedPos = 2;
					return 51;
				}
				return 51;
			}
			jjmatchedKind = 89;
			jjmatchedPos = 2;
			return 52;
		case 3:
			// Active0 bit 61 (kind 61, "owl:Thing") and active1 bit 33 (kind 97, "xsd:anyType")
			// have a colon at index 3, which a kind 86 name cannot span. So only their first three
			// letters are kept as kind 86, ending at position 2, and no NFA state is added. Trace
			// "owl:x": the break comes at 'x', curPos returns as 5, and getNextToken backs up 2 so
			// ':' is read again.
			if ((active0 & 0x2000000000000000L) != 0L
					|| (active1 & 0x200000000L) != 0L) {
				// The guard keeps any match already recorded beyond position 1 rather than
				// shrinking it to position 2.
				if (jjmatchedPos < 2) {
					jjmatchedKind = 86;
					jjmatchedPos = 2;
				}
				return -1;
			}
			if ((active0 & 0x1ffff00L) == 0L && (active1 & 0x4000L) == 0L) {
				if ((active0 & 0xdffffffffe000000L) == 0L
						&& (active1 & 0x4000023fbL) == 0L) {
					if ((active1 & 0x400L) != 0L) {
						return 51;
					}
					return -1;
				}
				jjmatchedKind = 86;
				jjmatchedPos = 3;
				return 51;
			}
			jjmatchedKind = 89;
			jjmatchedPos = 3;
			return 52;
		case 4:
			if ((active0 & 0x2000000000000000L) != 0L
					|| (active1 & 0x200000000L) != 0L) {
				if (jjmatchedPos < 2) {
					jjmatchedKind = 86;
					jjmatchedPos = 2;
				}
				return -1;
			}
			// True when no letter-led candidate outside the colon-led group is left. Then kinds
			// 13, 14, 15 and 19 (mask 0x8e000L) or kind 78 lead to state 52 with no new record,
			// and other colon-led kinds record kind 89 at position 4.
			if ((active0 & 0xdffffffffe000000L) == 0L
					&& (active1 & 0x4000003fbL) == 0L) {
				if ((active0 & 0x8e000L) == 0L && (active1 & 0x4000L) == 0L) {
					if ((active0 & 0x1f71f00L) != 0L) {
						if (jjmatchedPos != 4) {
							jjmatchedKind = 89;
							jjmatchedPos = 4;
						}
						return 52;
					} else if ((active1 & 0x2000L) != 0L) {
						return 51;
					}
					return -1;
				}
				return 52;
			} else if (jjmatchedPos != 4) {
				jjmatchedKind = 86;
				jjmatchedPos = 4;
				return 51;
			} else
				return 51;
		case 5:
			if ((active0 & 0xdffffffffe000000L) == 0L
					&& (active1 & 0x4000003bbL) == 0L) {
				if ((active0 & 0x2000000000000000L) != 0L
						|| (active1 & 0x200000000L) != 0L) {
					if (jjmatchedPos < 2) {
						jjmatchedKind = 86;
						jjmatchedPos = 2;
					}
					return -1;
				}
				// Active0 bit 22 (kind 22, ":base64Binary") resumes in state 53 rather than 52. In
				// the 64..127 branch, state 53 only continues a name; unlike state 52 it cannot
				// restart one. The same split recurs in the cases up to 12.
				if ((active0 & 0x400000L) != 0L) {
					if (jjmatchedPos != 5) {
						jjmatchedKind = 89;
						jjmatchedPos = 5;
					}
					return 53;
				} else if ((active0 & 0x30800L) != 0L) {
					return 52;
				} else if ((active0 & 0x1b43700L) != 0L) {
					if (jjmatchedPos != 5) {
						jjmatchedKind = 89;
						jjmatchedPos = 5;
					}
					return 52;
				} else if ((active1 & 0x40L) != 0L) {
					return 51;
				}
				return -1;
			} else if (jjmatchedPos != 5) {
				jjmatchedKind = 86;
				jjmatchedPos = 5;
				return 51;
			} else
				return 51;
		case 6:
			if ((active0 & 0x2000000000000000L) != 0L
					|| (active1 & 0x200000000L) != 0L) {
				if (jjmatchedPos < 2) {
					jjmatchedKind = 86;
					jjmatchedPos = 2;
				}
				return -1;
			}
			// Kinds 8, 14, 16, 19 and 23 (mask 0x941100L) go to state 52 without a new record;
			// kinds 8 and 14 are not in the 0x1ffff00L range of active0.
			if ((active0 & 0x941100L) != 0L) {
				return 52;
			} else if ((active0 & 0xdffffffffe000000L) == 0L
					&& (active1 & 0x4000003b3L) == 0L) {
				if ((active0 & 0x1212600L) != 0L) {
					if (jjmatchedPos != 6) {
						jjmatchedKind = 89;
						jjmatchedPos = 6;
					}
					return 52;
				} else if ((active1 & 0x8L) != 0L) {
					return 51;
				} else if ((active0 & 0x400000L) != 0L) {
					if (jjmatchedPos != 6) {
						jjmatchedKind = 89;
						jjmatchedPos = 6;
					}
					return 53;
				}
				return -1;
			} else if (jjmatchedPos != 6) {
				jjmatchedKind = 86;
				jjmatchedPos = 6;
				return 51;
			} else
				return 51;
		case 7:
			if ((active0 & 0x2000000000000000L) != 0L
					|| (active1 & 0x200000000L) != 0L) {
				if (jjmatchedPos < 2) {
					jjmatchedKind = 86;
					jjmatchedPos = 2;
				}
				return -1;
			}
			// From position 7, bit 62 (kind 62, "OWLClass") and bit 60 leave the fallback mask
			// 0x9ffffffffe000000L. That lets the next branches send kinds 62 and 71 to state 51
			// without recording kind 86.
			if ((active0 & 0x9ffffffffe000000L) == 0L
					&& (active1 & 0x400000333L) == 0L) {
				if ((active0 & 0x1000600L) != 0L) {
					return 52;
				} else if ((active0 & 0x400000L) != 0L) {
					jjmatchedKind = 89;
					jjmatchedPos = 7;
					return 53;
				} else if ((active0 & 0x252000L) != 0L) {
					jjmatchedKind = 89;
					jjmatchedPos = 7;
					return 52;
				} else if ((active0 & 0x4000000000000000L) != 0L
						|| (active1 & 0x80L) != 0L) {
					return 51;
				}
				return -1;
			} else {
				jjmatchedKind = 86;
				jjmatchedPos = 7;
				return 51;
			}
		case 8:
			if ((active0 & 0x9ffffffffe000000L) == 0L
					&& (active1 & 0x400000333L) == 0L) {
				if ((active0 & 0x2000000000000000L) != 0L
						|| (active1 & 0x200000000L) != 0L) {
					if (jjmatchedPos < 2) {
						jjmatchedKind = 86;
						jjmatchedPos = 2;
					}
					return -1;
				}
				if ((active0 & 0x400000L) != 0L) {
					jjmatchedKind = 89;
					jjmatchedPos = 8;
					return 53;
				} else if ((active0 & 0x2000L) != 0L) {
					return 52;
				} else if ((active0 & 0x250000L) != 0L) {
					jjmatchedKind = 89;
					jjmatchedPos = 8;
					return 52;
				}
				return -1;
			} else {
				jjmatchedKind = 86;
				jjmatchedPos = 8;
				return 51;
			}
		case 9:
			// Kind 22 is the only colon-led candidate still this long, so it is tested first,
			// before the kind 97 guard.
			if ((active0 & 0x400000L) != 0L) {
				jjmatchedKind = 89;
				jjmatchedPos = 9;
				return 53;
			} else if ((active1 & 0x200000000L) != 0L) {
				if (jjmatchedPos < 2) {
					jjmatchedKind = 86;
					jjmatchedPos = 2;
				}
				return -1;
			} else if ((active0 & 0x240000L) != 0L) {
				return 52;
			} else if ((active0 & 0x10000L) != 0L) {
				jjmatchedKind = 89;
				jjmatchedPos = 9;
				return 52;
			} else if ((active0 & 0x8ffffffffe000000L) == 0L
					&& (active1 & 0x400000333L) == 0L) {
				if ((active0 & 0x1000000000000000L) != 0L) {
					return 51;
				}
				return -1;
			} else {
				jjmatchedKind = 86;
				jjmatchedPos = 9;
				return 51;
			}
		case 10:
			if ((active0 & 0x400000L) != 0L) {
				if (jjmatchedPos != 10) {
					jjmatchedKind = 89;
					jjmatchedPos = 10;
				}
				return 53;
			} else if ((active1 & 0x200000000L) != 0L) {
				if (jjmatchedPos < 2) {
					jjmatchedKind = 86;
					jjmatchedPos = 2;
				}
				return -1;
			} else if ((active0 & 0x10000L) != 0L) {
				return 52;
			} else if ((active0 & 0x8000000000000000L) != 0L
					|| (active1 & 0x3L) != 0L) {
				return 51;
			} else if ((active0 & 0xffffffffe000000L) == 0L
					&& (active1 & 0x400000330L) == 0L) {
				return -1;
			}
			if (jjmatchedPos != 10) {
				jjmatchedKind = 86;
				jjmatchedPos = 10;
			}
			return 51;
		case 11:
			// Kinds 64 and 65 end in a digit, so the resume state is 12, the state that continues
			// a kind 86 name after its first character.
			if ((active1 & 0x3L) != 0L) {
				return 12;
			} else if ((active0 & 0x400000L) != 0L) {
				if (jjmatchedPos != 11) {
					jjmatchedKind = 89;
					jjmatchedPos = 11;
				}
				return 53;
			} else if ((active0 & 0xbdfbffffe000000L) == 0L
					&& (active1 & 0x400000320L) == 0L) {
				if ((active0 & 0x420400000000000L) != 0L
						|| (active1 & 0x10L) != 0L) {
					return 51;
				}
				return -1;
			}
			if (jjmatchedPos != 11) {
				jjmatchedKind = 86;
				jjmatchedPos = 11;
			}
			return 51;
		case 12:
			if ((active0 & 0xbfffffffe000000L) == 0L
					&& (active1 & 0x400000230L) == 0L) {
				if ((active1 & 0x100L) != 0L) {
					return 51;
				} else if ((active0 & 0x400000L) != 0L) {
					return 53;
				}
				return -1;
			}
			jjmatchedKind = 86;
			jjmatchedPos = 12;
			return 51;
		case 13:
			// From here on, each case either resumes in state 51 with no record (the candidate is
			// a word that may keep growing) or records kind 86 at this position. Which one depends
			// only on which long keyword bits survive.
			if ((active0 & 0xb44a90000000000L) != 0L
					|| (active1 & 0x20L) != 0L) {
				return 51;
			} else if ((active0 & 0xbb56fffe000000L) == 0L
					&& (active1 & 0x400000210L) == 0L) {
				return -1;
			}
			if (jjmatchedPos != 13) {
				jjmatchedKind = 86;
				jjmatchedPos = 13;
			}
			return 51;
		case 14:
			if ((active0 & 0x87ffffffe000000L) == 0L
					&& (active1 & 0x400000230L) == 0L) {
				if ((active0 & 0x80000000000000L) != 0L) {
					return 51;
				}
				return -1;
			}
			jjmatchedKind = 86;
			jjmatchedPos = 14;
			return 51;
		case 15:
			if ((active0 & 0x87ffffffe000000L) == 0L
					&& (active1 & 0x400000230L) == 0L) {
				return -1;
			}
			jjmatchedKind = 86;
			jjmatchedPos = 15;
			return 51;
		case 16:
			if ((active0 & 0x29000000000000L) != 0L) {
				return 51;
			} else if ((active0 & 0x856fffffe000000L) == 0L
					&& (active1 & 0x400000230L) == 0L) {
				return -1;
			}
			jjmatchedKind = 86;
			jjmatchedPos = 16;
			return 51;
		case 17:
			if ((active0 & 0x100ffefe000000L) == 0L
					&& (active1 & 0x400000230L) == 0L) {
				if ((active0 & 0x846f00100000000L) != 0L) {
					return 51;
				}
				return -1;
			} else if (jjmatchedPos != 17) {
				jjmatchedKind = 86;
				jjmatchedPos = 17;
			}
			return 51;
		case 18:
			if ((active0 & 0x54a3fefe000000L) == 0L
					&& (active1 & 0x400000230L) == 0L) {
				if ((active0 & 0xc0000000000L) != 0L) {
					return 51;
				}
				return -1;
			}
			jjmatchedKind = 86;
			jjmatchedPos = 18;
			return 51;
		case 19:
			if ((active0 & 0x38000000000L) != 0L) {
				return 51;
			} else if ((active0 & 0x54a07efe000000L) == 0L
					&& (active1 & 0x400000230L) == 0L) {
				return -1;
			}
			jjmatchedKind = 86;
			jjmatchedPos = 19;
			return 51;
		case 20:
			if ((active1 & 0x210L) != 0L) {
				return 51;
			} else if ((active0 & 0x54a07efe000000L) == 0L
					&& (active1 & 0x400000020L) == 0L) {
				return -1;
			}
			jjmatchedKind = 86;
			jjmatchedPos = 20;
			return 51;
		case 21:
			if ((active0 & 0x54a06aee000000L) == 0L
					&& (active1 & 0x400000020L) == 0L) {
				if ((active0 & 0x1410000000L) != 0L) {
					return 51;
				}
				return -1;
			}
			jjmatchedKind = 86;
			jjmatchedPos = 21;
			return 51;
		case 22:
			if ((active0 & 0x4a0286e000000L) == 0L
					&& (active1 & 0x400000000L) == 0L) {
				if ((active0 & 0x50004280000000L) != 0L
						|| (active1 & 0x20L) != 0L) {
					return 51;
				}
				return -1;
			}
			jjmatchedKind = 86;
			jjmatchedPos = 22;
			return 51;
		case 23:
			if ((active0 & 0x80084c000000L) != 0L) {
				return 51;
			} else if ((active0 & 0x4202022000000L) == 0L
					&& (active1 & 0x400000000L) == 0L) {
				return -1;
			}
			if (jjmatchedPos != 23) {
				jjmatchedKind = 86;
				jjmatchedPos = 23;
			}
			return 51;
		case 24:
			// From position 24 on, only active0 can hold a candidate; every kind in active1 is at
			// most 24 characters long.
			if ((active0 & 0x4202822000000L) != 0L) {
				jjmatchedKind = 86;
				jjmatchedPos = 24;
				return 51;
			}
			return -1;
		case 25:
			if ((active0 & 0x4200820000000L) != 0L) {
				jjmatchedKind = 86;
				jjmatchedPos = 25;
				return 51;
			} else if ((active0 & 0x2002000000L) != 0L) {
				return 51;
			}
			return -1;
		case 26:
			if ((active0 & 0x4200820000000L) != 0L) {
				jjmatchedKind = 86;
				jjmatchedPos = 26;
				return 51;
			}
			return -1;
		case 27:
			if ((active0 & 0x4200000000000L) != 0L) {
				jjmatchedKind = 86;
				jjmatchedPos = 27;
				return 51;
			} else if ((active0 & 0x820000000L) != 0L) {
				return 51;
			}
			return -1;
		case 28:
			if ((active0 & 0x4200000000000L) != 0L) {
				jjmatchedKind = 86;
				jjmatchedPos = 28;
				return 51;
			}
			return -1;
		case 29:
			if ((active0 & 0x4200000000000L) != 0L) {
				jjmatchedKind = 86;
				jjmatchedPos = 29;
				return 51;
			}
			return -1;
		case 30:
			if ((active0 & 0x4200000000000L) != 0L) {
				jjmatchedKind = 86;
				jjmatchedPos = 30;
				return 51;
			}
			return -1;
		default:
			return -1;
		}
	}

	/**
	 * Chooses the resume state for the characters 0..pos that the literal chain consumed, then
	 * runs the NFA on curChar. curChar is the character that broke the literal and has not been
	 * consumed yet, so the NFA counts from pos + 1.
	 */
	private final int jjStartNfa_0(int pos, long active0, long active1)
	{
		return jjMoveNfa_0(jjStopStringLiteralDfa_0(pos, active0, active1),
				pos + 1);
	}

	/**
	 * Ends a token at pos without reading ahead; the returned count pos + 1 equals the characters
	 * consumed, so getNextToken has nothing to push back. Used for kinds that can never be
	 * followed by a longer match.
	 */
	private int jjStopAtPos(int pos, int kind)
	{
		jjmatchedKind = kind;
		jjmatchedPos = pos;
		return pos + 1;
	}

	/**
	 * Position 0 of the literal chain. curChar is the first non-skipped character, as set by
	 * getNextToken. Each case either finishes at once, hands over to the NFA with a kind already
	 * recorded, or passes the sets of literal kinds that start with this character to position 1.
	 */
	private int jjMoveStringLiteralDfa0_0()
	{
		switch (curChar) {
		// A space is kind 1, which getNextToken drops; the literal chain is also continued in case
		// the space starts " rdf" (active1 bit 38, kind 102).
		case 32:
			jjmatchedKind = 1;
			return jjMoveStringLiteralDfa1_0(0L, 274877906944L);
		case 34:
			// A lone '"' is kind 93. State 50 lets a full double-quoted span, ending with a second
			// '"', override it as the longer kind 91.
			return jjStartNfaWithStates_0(0, 93, 50);
		case 36:
			return jjStopAtPos(0, 105);
		case 40:
			return jjStopAtPos(0, 92);
		case 41:
			return jjStopAtPos(0, 94);
		case 44:
			return jjStopAtPos(0, 99);
		case 45:
			// A single '-' is kind 95. State 1 turns "--" and what follows into the longer kind
			// 84.
			return jjStartNfaWithStates_0(0, 95, 1);
		case 46:
			return jjStartNfaWithStates_0(0, 103, 49);
		case 48:
			// '0' is recorded as kind 79 at once, and state 48 keeps extending it. For '1', the
			// literal kind 66 wins only when state 48 finds no longer kind 79 match.
			return jjStartNfaWithStates_0(0, 79, 48);
		case 49:
			return jjStartNfaWithStates_0(0, 66, 48);
		case 58:
			// A bare ':' is recorded as kind 96 so it survives if no colon-led literal or name
			// follows. The candidates passed on are kinds 8..24 plus active1 kinds 78 and 109.
			jjmatchedKind = 96;
			return jjMoveStringLiteralDfa1_0(33554176L, 35184372105216L);
		case 60:
			// '<' is not a token alone; it only leads to kind 108 when followed by '>'. Otherwise
			// nothing is recorded and getNextToken raises a lexical error.
			return jjMoveStringLiteralDfa1_0(0L, 17592186044416L);
		case 61:
			return jjStopAtPos(0, 107);
		case 63:
			return jjStopAtPos(0, 104);
		case 65:
			return jjMoveStringLiteralDfa1_0(67108864L, 4096L);
		case 67:
			return jjMoveStringLiteralDfa1_0(144115188075855872L, 264L);
		case 68:
			return jjMoveStringLiteralDfa1_0(-8889454546313543680L, 19L);
		case 69:
			return jjMoveStringLiteralDfa1_0(281475815571456L, 17179869184L);
		case 70:
			return jjMoveStringLiteralDfa1_0(51673825280L, 0L);
		case 73:
			return jjMoveStringLiteralDfa1_0(283467841536L, 512L);
		case 75:
			return jjMoveStringLiteralDfa1_0(0L, 64L);
		case 79:
			return jjMoveStringLiteralDfa1_0(5279533233724194816L, 32L);
		case 82:
			return jjMoveStringLiteralDfa1_0(32L, 0L);
		case 83:
			return jjMoveStringLiteralDfa1_0(1159681304241897472L, 0L);
		case 84:
			return jjMoveStringLiteralDfa1_0(0L, 128L);
		case 85:
			return jjMoveStringLiteralDfa1_0(0L, 8192L);
		case 88:
			return jjMoveStringLiteralDfa1_0(192L, 0L);
		case 100:
			return jjMoveStringLiteralDfa1_0(0L, 1024L);
		case 111:
			return jjMoveStringLiteralDfa1_0(2305843009213693952L, 0L);
		case 113:
			// "q" alone is kind 75. State 51 lets "qa", "q1" and similar grow into a kind 86 name,
			// which then wins as the longer match.
			return jjStartNfaWithStates_0(0, 75, 51);
		case 120:
			return jjMoveStringLiteralDfa1_0(0L, 8589934592L);
		case 123:
			return jjStopAtPos(0, 100);
		case 125:
			return jjStopAtPos(0, 101);
		default:
			// No literal starts with this character, so the whole match comes from the NFA
			// starting in state 0.
			return jjMoveNfa_0(0, 0);
		}
	}

	/**
	 * Position 1 of the literal chain. Each later jjMoveStringLiteralDfaN_0 has the same shape:
	 * read one character, choose the candidates for which it can be the next letter, and either
	 * finish, record a shorter literal, or hand over to the NFA.
	 */
	private int jjMoveStringLiteralDfa1_0(long active0, long active1)
	{
		try {
			curChar = input_stream.readChar();
		} catch (java.io.IOException e) {
			jjStopStringLiteralDfa_0(0, active0, active1);
			return 1;
		}
		switch (curChar) {
		// Active1 bit 45 is kind 109 (":-"), so a colon followed by '-' ends here; bit 44 in the
		// next case is kind 108 ("<>").
		case 45:
			if ((active1 & 0x200000000000L) != 0L)
				return jjStopAtPos(1, 109);
			break;
		case 62:
			if ((active1 & 0x100000000000L) != 0L)
				return jjStopAtPos(1, 108);
			break;
		case 68:
			return jjMoveStringLiteralDfa2_0(active0, 32L, active1, 0L);
		case 78:
			return jjMoveStringLiteralDfa2_0(active0, 0L, active1, 8192L);
		case 83:
			// "XS" is a complete kind 7, so it is recorded at position 1 while the scan goes on in
			// case a 'D' follows to make kind 6.
			if ((active0 & 0x80L) != 0L) {
				jjmatchedKind = 7;
				jjmatchedPos = 1;
			}
			return jjMoveStringLiteralDfa2_0(active0, 64L, active1, 4096L);
		case 87:
			return jjMoveStringLiteralDfa2_0(active0, 4611686018427387904L,
					active1, 0L);
		case 97:
			return jjMoveStringLiteralDfa2_0(active0, 297888486315261952L,
					active1, 16L);
		case 98:
			return jjMoveStringLiteralDfa2_0(active0, 667847215301001728L,
					active1, 32L);
		case 100:
			return jjMoveStringLiteralDfa2_0(active0, 45056L, active1, 0L);
		case 101:
			return jjMoveStringLiteralDfa2_0(active0, -9223372036854775808L,
					active1, 1219L);
		case 102:
			return jjMoveStringLiteralDfa2_0(active0, 2048L, active1, 0L);
		case 103:
			return jjMoveStringLiteralDfa2_0(active0, 2031616L, active1, 0L);
		case 104:
			return jjMoveStringLiteralDfa2_0(active0, 2097152L, active1, 0L);
		case 105:
			return jjMoveStringLiteralDfa2_0(active0, 36029004251137024L,
					active1, 0L);
		case 108:
			return jjMoveStringLiteralDfa2_0(active0, 144115188075855872L,
					active1, 0L);
		case 110:
			return jjMoveStringLiteralDfa2_0(active0, 283467841536L, active1,
					512L);
		case 111:
			return jjMoveStringLiteralDfa2_0(active0, 0L, active1, 264L);
		case 113:
			return jjMoveStringLiteralDfa2_0(active0, 281475815571456L,
					active1, 17179869184L);
		case 114:
			return jjMoveStringLiteralDfa2_0(active0, 0L, active1, 274877906944L);
		case 115:
			return jjMoveStringLiteralDfa2_0(active0, 67109120L, active1,
					8589934592L);
		case 116:
			return jjMoveStringLiteralDfa2_0(active0, 16384L, active1, 16384L);
		case 117:
			return jjMoveStringLiteralDfa2_0(active0, 1159681353768239104L,
					active1, 0L);
		case 119:
			return jjMoveStringLiteralDfa2_0(active0, 2305843009213693952L,
					active1, 0L);
		case 121:
			return jjMoveStringLiteralDfa2_0(active0, 2147483648L, active1, 0L);
		default:
			break;
		}
		// No candidate can take this character at position 1, so the NFA resumes from the state
		// chosen for position 0.
		return jjStartNfa_0(0, active0, active1);
	}

	/**
	 * old0/old1 are the candidates that survived the previous character, and active0/active1 are
	 * those for which the new character fits at this position. The &= keeps their intersection in
	 * place.
	 */
	private int jjMoveStringLiteralDfa2_0(long old0, long active0, long old1,
			long active1)
	{
		// If the intersection is empty, the character fitted only kinds that were already ruled
		// out. The fallback uses the previous position and the old sets, because curChar is the
		// character still unmatched.
		if (((active0 &= old0) | (active1 &= old1)) == 0L)
			return jjStartNfa_0(0, old0, old1);
		try {
			curChar = input_stream.readChar();
		} catch (java.io.IOException e) {
			jjStopStringLiteralDfa_0(1, active0, active1);
			return 2;
		}
		switch (curChar) {
		case 68:
			// Kind 6 ("XSD") finishes here. State 51 still lets "XSDa" become a longer kind 86
			// name.
			if ((active0 & 0x40L) != 0L)
				return jjStartNfaWithStates_0(2, 6, 51);
			return jjMoveStringLiteralDfa3_0(active0, 524288L, active1, 0L);
		case 70:
			if ((active0 & 0x20L) != 0L)
				return jjStartNfaWithStates_0(2, 5, 51);
			break;
		case 73:
			return jjMoveStringLiteralDfa3_0(active0, 0L, active1, 8192L);
		case 75:
			if ((active1 & 0x1000L) != 0L)
				return jjStartNfaWithStates_0(2, 76, 51);
			break;
		case 76:
			return jjMoveStringLiteralDfa3_0(active0, 4611686018427387904L,
					active1, 0L);
		case 77:
			return jjMoveStringLiteralDfa3_0(active0, 1310720L, active1, 0L);
		case 89:
			return jjMoveStringLiteralDfa3_0(active0, 196608L, active1, 0L);
		case 97:
			return jjMoveStringLiteralDfa3_0(active0, 144115188080091136L,
					active1, 0L);
		case 98:
			return jjMoveStringLiteralDfa3_0(active0, 1159681302094413824L,
					active1, 0L);
		case 99:
			return jjMoveStringLiteralDfa3_0(active0, -9223372036854775808L,
					active1, 3L);
		case 100:
			return jjMoveStringLiteralDfa3_0(active0, 0L, active1, 283467841536L);
		case 101:
			return jjMoveStringLiteralDfa3_0(active0, 2097152L, active1, 0L);
		case 105:
			return jjMoveStringLiteralDfa3_0(active0, 16384L, active1, 0L);
		case 106:
			return jjMoveStringLiteralDfa3_0(active0, 667847215296806912L,
					active1, 32L);
		case 108:
			return jjMoveStringLiteralDfa3_0(active0, 2305843009213696000L,
					active1, 0L);
		case 109:
			return jjMoveStringLiteralDfa3_0(active0, 2147483648L, active1,
					264L);
		case 110:
			return jjMoveStringLiteralDfa3_0(active0, 51698992128L, active1,
					1024L);
		case 111:
			return jjMoveStringLiteralDfa3_0(active0, 4608L, active1, 0L);
		case 115:
			return jjMoveStringLiteralDfa3_0(active0, 36029004251136000L,
					active1, 128L);
		case 116:
			return jjMoveStringLiteralDfa3_0(active0, 297888486290096384L,
					active1, 16L);
		case 117:
			return jjMoveStringLiteralDfa3_0(active0, 281475815571456L,
					active1, 17179869184L);
		case 118:
			return jjMoveStringLiteralDfa3_0(active0, 283467841536L, active1,
					512L);
		case 121:
			return jjMoveStringLiteralDfa3_0(active0, 67108864L, active1,
					16448L);
		default:
			break;
		}
		return jjStartNfa_0(1, active0, active1);
	}

	/**
	 * Position 3. Case 58 is the colon inside kinds 61 and 97, and case 102 ends kind 102 (" rdf")
	 * without lookahead.
	 */
	private int jjMoveStringLiteralDfa3_0(long old0, long active0, long old1,
			long active1)
	{
		if (((active0 &= old0) | (active1 &= old1)) == 0L)
			return jjStartNfa_0(1, old0, old1);
		try {
			curChar = input_stream.readChar();
		} catch (java.io.IOException e) {
			jjStopStringLiteralDfa_0(2, active0, active1);
			return 3;
		}
		switch (curChar) {
		case 58:
			return jjMoveStringLiteralDfa4_0(active0, 2305843009213693952L,
					active1, 8589934592L);
		case 67:
			return jjMoveStringLiteralDfa4_0(active0, 5764607523034234880L,
					active1, 0L);
		case 68:
			return jjMoveStringLiteralDfa4_0(active0, 2251799813685248L,
					active1, 0L);
		case 70:
			return jjMoveStringLiteralDfa4_0(active0, 0L, active1, 64L);
		case 79:
			return jjMoveStringLiteralDfa4_0(active0, 4507997673881600L,
					active1, 8192L);
		case 97:
			return jjMoveStringLiteralDfa4_0(active0, 297888486290620416L,
					active1, 16L);
		case 99:
			return jjMoveStringLiteralDfa4_0(active0, 51673825280L, active1, 0L);
		case 101:
			return jjMoveStringLiteralDfa4_0(active0, 667847498764845056L,
					active1, 544L);
		case 102:
			if ((active1 & 0x4000000000L) != 0L)
				return jjStopAtPos(3, 102);
			break;
		case 105:
			return jjMoveStringLiteralDfa4_0(active0, 281475815571456L,
					active1, 17179869184L);
		case 106:
			return jjMoveStringLiteralDfa4_0(active0, 36029004251136000L,
					active1, 0L);
		case 108:
			return jjMoveStringLiteralDfa4_0(active0, -9223372036854775808L,
					active1, 3L);
		case 109:
			return jjMoveStringLiteralDfa4_0(active0, 2214608896L, active1, 8L);
		case 111:
			return jjMoveStringLiteralDfa4_0(active0, 1313280L, active1, 0L);
		case 112:
			return jjMoveStringLiteralDfa4_0(active0, 0L, active1, 16640L);
		case 114:
			return jjMoveStringLiteralDfa4_0(active0, 256L, active1, 0L);
		case 115:
			return jjMoveStringLiteralDfa4_0(active0, 144115188080050176L,
					active1, 0L);
		case 116:
			return jjMoveStringLiteralDfa4_0(active0, 41984L, active1, 128L);
		case 117:
			return jjMoveStringLiteralDfa4_0(active0, 4096L, active1, 0L);
		case 120:
			return jjMoveStringLiteralDfa4_0(active0, 2097152L, active1, 0L);
		case 121:
			// Kind 74 ("deny") finishes on its fourth letter. Other candidates that have 'y' here
			// are passed on.
			if ((active1 & 0x400L) != 0L)
				return jjStartNfaWithStates_0(3, 74, 51);
			return jjMoveStringLiteralDfa4_0(active0, 25165824L, active1, 0L);
		default:
			break;
		}
		return jjStartNfa_0(2, active0, active1);
	}

	/**
	 * Position 4; here ":time" (kind 14), ":type" (kind 78), ":gDay" (kind 19) and "UNION" (kind
	 * 77) can finish.
	 */
	private int jjMoveStringLiteralDfa4_0(long old0, long active0, long old1,
			long active1)
	{
		if (((active0 &= old0) | (active1 &= old1)) == 0L)
			return jjStartNfa_0(2, old0, old1);
		try {
			curChar = input_stream.readChar();
		} catch (java.io.IOException e) {
			jjStopStringLiteralDfa_0(3, active0, active1);
			return 4;
		}
		switch (curChar) {
		case 66:
			return jjMoveStringLiteralDfa5_0(active0, 2097152L, active1, 0L);
		case 77:
			return jjMoveStringLiteralDfa5_0(active0, 17592186044416L, active1,
					0L);
		case 78:
			if ((active1 & 0x2000L) != 0L)
				return jjStartNfaWithStates_0(4, 77, 51);
			break;
		case 80:
			return jjMoveStringLiteralDfa5_0(active0, 297307944150630400L,
					active1, 16L);
		case 82:
			return jjMoveStringLiteralDfa5_0(active0, 0L, active1, 128L);
		case 83:
			return jjMoveStringLiteralDfa5_0(active0, 562949953421312L, active1, 0L);
		case 84:
			return jjMoveStringLiteralDfa5_0(active0, 2305843009230471168L,
					active1, 0L);
		case 85:
			return jjMoveStringLiteralDfa5_0(active0, 8388608L, active1, 0L);
		case 97:
			return jjMoveStringLiteralDfa5_0(active0, -9221120237040891904L,
					active1, 8589934595L);
		case 98:
			return jjMoveStringLiteralDfa5_0(active0, 4507997673885696L, active1, 0L);
		case 99:
			return jjMoveStringLiteralDfa5_0(active0, 667847215296806912L,
					active1, 32L);
		case 101:
			// The three literals that end on 'e' here are tested in order. Kind 15 (":date") is
			// only recorded, because ":dateTime" (kind 13) shares it as a prefix and is still
			// passed on.
			if ((active0 & 0x4000L) != 0L)
				return jjStartNfaWithStates_0(4, 14, 52);
			else if ((active0 & 0x8000L) != 0L) {
				jjmatchedKind = 15;
				jjmatchedPos = 4;
			} else if ((active1 & 0x4000L) != 0L)
				return jjStartNfaWithStates_0(4, 78, 52);
			return jjMoveStringLiteralDfa5_0(active0, 2151687168L, active1, 8L);
		case 105:
			return jjMoveStringLiteralDfa5_0(active0, 256L, active1, 0L);
		case 108:
			return jjMoveStringLiteralDfa5_0(active0, 5764607523034235392L,
					active1, 0L);
		case 109:
			return jjMoveStringLiteralDfa5_0(active0, 67108864L, active1, 0L);
		case 110:
			return jjMoveStringLiteralDfa5_0(active0, 1310720L, active1, 0L);
		case 111:
			return jjMoveStringLiteralDfa5_0(active0, 36029004251136000L,
					active1, 320L);
		case 114:
			return jjMoveStringLiteralDfa5_0(active0, 283467841536L, active1,
					512L);
		case 115:
			return jjMoveStringLiteralDfa5_0(active0, 144115188075855872L,
					active1, 0L);
		case 116:
			return jjMoveStringLiteralDfa5_0(active0, 51673825280L, active1, 0L);
		case 118:
			return jjMoveStringLiteralDfa5_0(active0, 281475815571456L,
					active1, 17179869184L);
		case 121:
			if ((active0 & 0x80000L) != 0L)
				return jjStartNfaWithStates_0(4, 19, 52);
			break;
		default:
			break;
		}
		return jjStartNfa_0(3, active0, active1);
	}

	/**
	 * Position 5; kind 11 and kind 70 can finish, and kind 17 (":gYear") is recorded while
	 * ":gYearMonth" (kind 16) may still follow.
	 */
	private int jjMoveStringLiteralDfa5_0(long old0, long active0, long old1,
			long active1)
	{
		if (((active0 &= old0) | (active1 &= old1)) == 0L)
			return jjStartNfa_0(3, old0, old1);
		try {
			curChar = input_stream.readChar();
		} catch (java.io.IOException e) {
			jjStopStringLiteralDfa_0(4, active0, active1);
			return 5;
		}
		switch (curChar) {
		case 54:
			return jjMoveStringLiteralDfa6_0(active0, 4194304L, active1, 0L);
		case 65:
			return jjMoveStringLiteralDfa6_0(active0, 144115188075855872L,
					active1, 0L);
		case 82:
			return jjMoveStringLiteralDfa6_0(active0, 8388608L, active1, 0L);
		case 84:
			return jjMoveStringLiteralDfa6_0(active0, 8192L, active1, 0L);
		case 97:
			return jjMoveStringLiteralDfa6_0(active0, 5764888998849806336L,
					active1, 17179869184L);
		case 101:
			return jjMoveStringLiteralDfa6_0(active0, 67109376L, active1, 0L);
		case 103:
			return jjMoveStringLiteralDfa6_0(active0, 1024L, active1, 0L);
		case 104:
			return jjMoveStringLiteralDfa6_0(active0, 2305843009213693952L,
					active1, 0L);
		case 105:
			return jjMoveStringLiteralDfa6_0(active0, 36046648113102848L,
					active1, 0L);
		case 106:
			return jjMoveStringLiteralDfa6_0(active0, 4507997673881600L,
					active1, 0L);
		case 108:
			return jjMoveStringLiteralDfa6_0(active0, 4096L, active1, 0L);
		case 110:
			return jjMoveStringLiteralDfa6_0(active0, 256L, active1, 8589934600L);
		case 111:
			return jjMoveStringLiteralDfa6_0(active0, 562949953421312L,
					active1, 128L);
		case 114:
			// Kind 17 takes priority over kind 70 only as a record. When it is set, the else-if is
			// skipped and the scan continues, so ":gYear" followed by "M..." can still reach kind
			// 16.
			if ((active0 & 0x20000L) != 0L) {
				jjmatchedKind = 17;
				jjmatchedPos = 5;
			} else if ((active1 & 0x40L) != 0L)
				return jjStartNfaWithStates_0(5, 70, 51);
			return jjMoveStringLiteralDfa6_0(active0, -8926064092704079872L,
					active1, 19L);
		case 115:
			return jjMoveStringLiteralDfa6_0(active0, 283467841536L, active1,
					768L);
		case 116:
			if ((active0 & 0x800L) != 0L)
				return jjStartNfaWithStates_0(5, 11, 52);
			return jjMoveStringLiteralDfa6_0(active0, 670099017259286528L,
					active1, 32L);
		case 121:
			return jjMoveStringLiteralDfa6_0(active0, 16777216L, active1, 0L);
		default:
			break;
		}
		return jjStartNfa_0(4, active0, active1);
	}

	/**
	 * Position 6; kinds 8, 12, 23 and 67 can finish, and kind 20 (":gMonth") is recorded in case
	 * ":gMonthDay" (kind 18) follows.
	 */
	private int jjMoveStringLiteralDfa6_0(long old0, long active0, long old1,
			long active1)
	{
		if (((active0 &= old0) | (active1 &= old1)) == 0L)
			return jjStartNfa_0(4, old0, old1);
		try {
			curChar = input_stream.readChar();
		} catch (java.io.IOException e) {
			jjStopStringLiteralDfa_0(5, active0, active1);
			return 6;
		}
		switch (curChar) {
		case 52:
			return jjMoveStringLiteralDfa7_0(active0, 4194304L, active1, 0L);
		case 67:
			return jjMoveStringLiteralDfa7_0(active0, 4294967296L, active1, 0L);
		case 73:
			if ((active0 & 0x800000L) != 0L)
				return jjStartNfaWithStates_0(6, 23, 52);
			break;
		case 77:
			return jjMoveStringLiteralDfa7_0(active0, 549755879424L, active1, 0L);
		case 80:
			return jjMoveStringLiteralDfa7_0(active0, 667844462222770176L,
					active1, 32L);
		case 83:
			return jjMoveStringLiteralDfa7_0(active0, 2199023255552L, active1,
					0L);
		case 97:
			return jjMoveStringLiteralDfa7_0(active0, -9221120237041090048L,
					active1, 3L);
		case 101:
			if ((active0 & 0x1000L) != 0L)
				return jjStartNfaWithStates_0(6, 12, 52);
			return jjMoveStringLiteralDfa7_0(active0, 4508281141724160L,
					active1, 512L);
		case 103:
			if ((active0 & 0x100L) != 0L)
				return jjStartNfaWithStates_0(6, 8, 52);
			break;
		case 104:
			if ((active0 & 0x100000L) != 0L) {
				jjmatchedKind = 20;
				jjmatchedPos = 6;
			}
			return jjMoveStringLiteralDfa7_0(active0, 262144L, active1, 0L);
		case 105:
			return jjMoveStringLiteralDfa7_0(active0, 2305843009213702144L,
					active1, 256L);
		case 108:
			return jjMoveStringLiteralDfa7_0(active0, 281475815571456L,
					active1, 17179869312L);
		case 109:
			return jjMoveStringLiteralDfa7_0(active0, 562949953421312L,
					active1, 0L);
		case 110:
			return jjMoveStringLiteralDfa7_0(active0, 36046596439277568L,
					active1, 0L);
		case 111:
			return jjMoveStringLiteralDfa7_0(active0, 297307995824455680L, active1, 16L);
		case 112:
			return jjMoveStringLiteralDfa7_0(active0, 16777216L, active1, 0L);
		case 114:
			return jjMoveStringLiteralDfa7_0(active0, 2147483648L, active1, 0L);
		case 115:
			return jjMoveStringLiteralDfa7_0(active0, 5908722711110090752L,
					active1, 0L);
		case 116:
			if ((active1 & 0x8L) != 0L)
				return jjStartNfaWithStates_0(6, 67, 51);
			return jjMoveStringLiteralDfa7_0(active0, 67108864L, active1, 0L);
		case 121:
			return jjMoveStringLiteralDfa7_0(active0, 0L, active1, 8589934592L);
		default:
			break;
		}
		
		return jjStartNfa_0(5, active0, active1);
	}

	/**
	 * Position 7; kinds 9, 10, 24, 62 and 71 can finish here.
	 */
	private int jjMoveStringLiteralDfa7_0(long old0, long active0, long old1,
			long active1)
	{
		if (((active0 &= old0) | (active1 &= old1)) == 0L)
			return jjStartNfa_0(5, old0, old1);
		try {
			curChar = input_stream.readChar();
		} catch (java.io.IOException e) {
			jjStopStringLiteralDfa_0(6, active0, active1);
			return 7;
		}
		switch (curChar) {
		case 66:
			return jjMoveStringLiteralDfa8_0(active0, 4194304L, active1, 0L);
		case 67:
			return jjMoveStringLiteralDfa8_0(active0, 17592186044416L, active1,
					0L);
		case 68:
			return jjMoveStringLiteralDfa8_0(active0, 262144L, active1, 512L);
		case 79:
			return jjMoveStringLiteralDfa8_0(active0, 283467841536L, active1,
					0L);
		case 80:
			return jjMoveStringLiteralDfa8_0(active0, 2251799813685248L,
					active1, 0L);
		case 84:
			return jjMoveStringLiteralDfa8_0(active0, 0L, active1, 8589934592L);
		case 97:
			return jjMoveStringLiteralDfa8_0(active0, 2097152L, active1, 0L);
		case 99:
			return jjMoveStringLiteralDfa8_0(active0, 4507997673881600L,
					active1, 0L);
		case 101:
			if ((active0 & 0x1000000L) != 0L)
				return jjStartNfaWithStates_0(7, 24, 52);
			else if ((active1 & 0x80L) != 0L)
				return jjStartNfaWithStates_0(7, 71, 51);
			return jjMoveStringLiteralDfa8_0(active0, 844425768992768L,
					active1, 17179869184L);
		case 105:
			return jjMoveStringLiteralDfa8_0(active0, 551903297536L, active1, 0L);
		case 109:
			return jjMoveStringLiteralDfa8_0(active0, 8192L, active1, 0L);
		case 110:
			if ((active0 & 0x200L) != 0L)
				return jjStartNfaWithStates_0(7, 9, 52);
			return jjMoveStringLiteralDfa8_0(active0, 2305843060887519232L,
					active1, 0L);
		case 111:
			return jjMoveStringLiteralDfa8_0(active0, 2203318288384L, active1, 0L);
		case 112:
			return jjMoveStringLiteralDfa8_0(active0, 297307944150630400L, active1, 16L);
		case 114:
			if ((active0 & 0x400L) != 0L)
				return jjStartNfaWithStates_0(7, 10, 52);
			return jjMoveStringLiteralDfa8_0(active0, 667844462289879040L,
					active1, 32L);
		case 115:
			if ((active0 & 0x4000000000000000L) != 0L)
				return jjStartNfaWithStates_0(7, 62, 51);
			return jjMoveStringLiteralDfa8_0(active0, 1297036692682702848L,
					active1, 0L);
		case 116:
			return jjMoveStringLiteralDfa8_0(active0, -9187343032603639808L, active1, 259L);
		default:
			break;
		}
		
		return jjStartNfa_0(6, active0, active1);
	}

	/**
	 * Position 8; kind 13 finishes, and kind 61 ends with jjStopAtPos, so a letter right after
	 * "owl:Thing" starts a new token instead of extending it.
	 */
	private int jjMoveStringLiteralDfa8_0(long old0, long active0, long old1,
			long active1)
	{
		if (((active0 &= old0) | (active1 &= old1)) == 0L){
			return jjStartNfa_0(6, old0, old1);
		}
		try {
			curChar = input_stream.readChar();
		} catch (java.io.IOException e) {
			jjStopStringLiteralDfa_0(7, active0, active1);
			return 8;
		}
		switch (curChar) {
		case 67:
			return jjMoveStringLiteralDfa9_0(active0, 36028797018963968L,
					active1, 0L);
		case 68:
			return jjMoveStringLiteralDfa9_0(active0, 68719476736L, active1, 0L);
		case 79:
			return jjMoveStringLiteralDfa9_0(active0, 1152921643119542272L,
					active1, 0L);
		case 86:
			return jjMoveStringLiteralDfa9_0(active0, 562949953421312L,
					active1, 0L);
		case 97:
			return jjMoveStringLiteralDfa9_0(active0, 17643860131840L,
					active1, 512L);
		case 98:
			return jjMoveStringLiteralDfa9_0(active0, 283467841536L, active1, 0L);
		case 99:
			return jjMoveStringLiteralDfa9_0(active0, 2147483648L, active1, 0L);
		case 101:
			if ((active0 & 0x2000L) != 0L)
				return jjStartNfaWithStates_0(8, 13, 52);
			
			return jjMoveStringLiteralDfa9_0(active0, 441423132226486272L,
					active1, 16L);
		case 103:
			if ((active0 & 0x2000000000000000L) != 0L)
				return jjStopAtPos(8, 61);
			break;
		case 105:
			return jjMoveStringLiteralDfa9_0(active0, -9223372036783472640L, active1, 259L);
		case 109:
			return jjMoveStringLiteralDfa9_0(active0, 2203318222848L, active1,
					0L);
		case 110:
			return jjMoveStringLiteralDfa9_0(active0, 282025571450880L,
					active1, 17179869184L);
		case 111:
			return jjMoveStringLiteralDfa9_0(active0, 667844462222770176L,
					active1, 32L);
		case 114:
			return jjMoveStringLiteralDfa9_0(active0, 2251799815782400L,
					active1, 0L);
		case 116:
			return jjMoveStringLiteralDfa9_0(active0, 4507997673881600L,
					active1, 0L);
		case 121:
			return jjMoveStringLiteralDfa9_0(active0, 0L, active1, 8589934592L);
		default:
			break;
		}
		return jjStartNfa_0(7, active0, active1);
	}

	/**
	 * Position 9; kinds 18, 21 and 60 can finish here.
	 */
	private int jjMoveStringLiteralDfa9_0(long old0, long active0, long old1,
			long active1)
	{
		if (((active0 &= old0) | (active1 &= old1)) == 0L){	
			return jjStartNfa_0(7, old0, old1);
		}
		try {
			curChar = input_stream.readChar();
		} catch (java.io.IOException e) {
			jjStopStringLiteralDfa_0(8, active0, active1);
			return 9;
		}
		switch (curChar) {
		case 67:
			return jjMoveStringLiteralDfa10_0(active0, 549755813888L, active1,
					0L);
		case 79:
			return jjMoveStringLiteralDfa10_0(active0, 2147483648L, active1, 0L);
		case 80:
			return jjMoveStringLiteralDfa10_0(active0, 4507997673881600L,
					active1, 0L);
		case 97:
			return jjMoveStringLiteralDfa10_0(active0, 563018672898048L,
					active1, 0L);
		case 98:
			return jjMoveStringLiteralDfa10_0(active0, 138512695296L, active1, 0L);
		case 99:
			return jjMoveStringLiteralDfa10_0(active0, 67108864L, active1, 0L);
		case 101:
			return jjMoveStringLiteralDfa10_0(active0, 2199023255552L, active1,
					0L);
		case 102:
			if ((active0 & 0x1000000000000000L) != 0L)
				return jjStartNfaWithStates_0(9, 60, 51);
			break;
		case 106:
			return jjMoveStringLiteralDfa10_0(active0, 283467841536L, active1,
					0L);
		case 108:
			return jjMoveStringLiteralDfa10_0(active0, 36028848692789248L,
					active1, 0L);
		case 110:
			return jjMoveStringLiteralDfa10_0(active0, 4194304L, active1, 0L);
		case 111:
			return jjMoveStringLiteralDfa10_0(active0, -9221120237041090560L, active1, 259L);
		case 112:
			return jjMoveStringLiteralDfa10_0(active0, 667844466517737472L,
					active1, 8589934624L);
		case 114:
			return jjMoveStringLiteralDfa10_0(active0, 441440724412530688L,
					active1, 16L);
		case 116:
			return jjMoveStringLiteralDfa10_0(active0, 281475815636992L,
					active1, 17179869696L);
		case 121:
			if ((active0 & 0x40000L) != 0L)
				return jjStartNfaWithStates_0(9, 18, 52);
			else if ((active0 & 0x200000L) != 0L)
				return jjStartNfaWithStates_0(9, 21, 52);
			break;
		default:
			break;
		}
		return jjStartNfa_0(8, active0, active1);
	}

	/**
	 * Position 10; kind 97 ends without lookahead and kind 16 finishes. Kind 63 ("Declaration") is
	 * recorded while kinds 64, 65 and 72 (active1 mask 259) may still follow.
	 */
	private int jjMoveStringLiteralDfa10_0(long old0, long active0, long old1,
			long active1)
	{
		if (((active0 &= old0) | (active1 &= old1)) == 0L)
			return jjStartNfa_0(8, old0, old1);
		try {
			curChar = input_stream.readChar();
		} catch (java.io.IOException e) {
			jjStopStringLiteralDfa_0(9, active0, active1);
			return 10;
		}
		switch (curChar) {
		case 67:
			return jjMoveStringLiteralDfa11_0(active0, 281474976710656L, active1, 0L);
		case 68:
			return jjMoveStringLiteralDfa11_0(active0, 17448304640L, active1, 17179869184L);
		case 79:
			return jjMoveStringLiteralDfa11_0(active0, 35131490304L, active1, 0L);
		case 86:
			return jjMoveStringLiteralDfa11_0(active0, 2199023255552L, active1, 0L);
		case 97:
			return jjMoveStringLiteralDfa11_0(active0, 36029346778972160L, active1, 512L);
		case 98:
			return jjMoveStringLiteralDfa11_0(active0, 2147483648L, active1, 0L);
		case 100:
			return jjMoveStringLiteralDfa11_0(active0, 17592186044416L, active1, 0L);
		case 101:
			if ((active1 & 0x200000000L) != 0L)
				return jjStopAtPos(10, 97);
			return jjMoveStringLiteralDfa11_0(active0, 667844745690611712L, active1, 32L);
		case 104:
			if ((active0 & 0x10000L) != 0L)
				return jjStartNfaWithStates_0(10, 16, 52);
			break;
		case 106:
			return jjMoveStringLiteralDfa11_0(active0, 138512695296L, active1, 0L);
		case 108:
			return jjMoveStringLiteralDfa11_0(active0, 562954248388608L, active1, 0L);
		case 110:
			if ((active0 & 0x8000000000000000L) != 0L) {
				jjmatchedKind = 63;
				jjmatchedPos = 10;
			}
			return jjMoveStringLiteralDfa11_0(active0, 0L, active1, 259L);
		case 112:
			return jjMoveStringLiteralDfa11_0(active0, 2251799813685248L, active1, 0L);
		case 114:
			return jjMoveStringLiteralDfa11_0(active0, 4507997673881600L, active1, 0L);
		case 116:
			return jjMoveStringLiteralDfa11_0(active0, 441423200945963008L, active1, 16L);
		default:
			break;
		}
		return jjStartNfa_0(9, active0, active1);
	}

	/**
	 * Position 11; kinds 64 and 65 end on their digit, and kind 58 ("DataProperty") is recorded in
	 * case a longer kind sharing that prefix follows.
	 */
	private int jjMoveStringLiteralDfa11_0(long old0, long active0, long old1,
			long active1)
	{
		if (((active0 &= old0) | (active1 &= old1)) == 0L)
			return jjStartNfa_0(9, old0, old1);
		try {
			curChar = input_stream.readChar();
		} catch (java.io.IOException e) {
			jjStopStringLiteralDfa_0(10, active0, active1);
			return 11;
		}
		switch (curChar) {
		case 50:
			// The resume state is 12, not 51. A further letter or digit still turns
			// "Declaration2x" into a longer kind 86 name.
			if ((active1 & 0x1L) != 0L)
				return jjStartNfaWithStates_0(11, 64, 12);
			break;
		case 51:
			if ((active1 & 0x2L) != 0L)
				return jjStartNfaWithStates_0(11, 65, 12);
			break;
		case 79:
			return jjMoveStringLiteralDfa12_0(active0, 0L, active1, 256L);
		case 80:
			return jjMoveStringLiteralDfa12_0(active0, 0L, active1, 512L);
		case 97:
			return jjMoveStringLiteralDfa12_0(active0, 2285191036928L, active1, 17179869184L);
		case 98:
			return jjMoveStringLiteralDfa12_0(active0, 35131490304L, active1, 0L);
		case 99:
			return jjMoveStringLiteralDfa12_0(active0, 283467841536L, active1, 0L);
		case 101:
			return jjMoveStringLiteralDfa12_0(active0, 2251942621347840L, active1, 0L);
		case 105:
			return jjMoveStringLiteralDfa12_0(active0, 144132780261900288L, active1, 0L);
		case 106:
			return jjMoveStringLiteralDfa12_0(active0, 2147483648L, active1, 0L);
		case 108:
			return jjMoveStringLiteralDfa12_0(active0, 281474976710656L, active1, 0L);
		case 111:
			return jjMoveStringLiteralDfa12_0(active0, 4507997673881600L, active1, 0L);
		case 114:
			return jjMoveStringLiteralDfa12_0(active0, 667845011982778368L, active1, 32L);
		case 115:
			return jjMoveStringLiteralDfa12_0(active0, 36028797018963968L, active1, 0L);
		case 117:
			return jjMoveStringLiteralDfa12_0(active0, 562949953421312L, active1, 0L);
		case 121:
			if ((active0 & 0x400000000000000L) != 0L) {
				jjmatchedKind = 58;
				jjmatchedPos = 11;
			}
			return jjMoveStringLiteralDfa12_0(active0, 9077567998918656L, active1, 16L);
		default:
			break;
		}
		return jjStartNfa_0(10, active0, active1);
	}

	/**
	 * Position 12; kind 72 finishes in state 51, and kind 22 (":base64Binary") finishes in state
	 * 53, which continues a kind 89 name.
	 */
	private int jjMoveStringLiteralDfa12_0(long old0, long active0, long old1,
			long active1)
	{
		if (((active0 &= old0) | (active1 &= old1)) == 0L)
			return jjStartNfa_0(10, old0, old1);
		try {
			curChar = input_stream.readChar();
		} catch (java.io.IOException e) {
			jjStopStringLiteralDfa_0(11, active0, active1);
			return 12;
		}
		switch (curChar) {
		case 65:
			return jjMoveStringLiteralDfa13_0(active0, 0L, active1, 16L);
		case 68:
			return jjMoveStringLiteralDfa13_0(active0, 70368744177664L, active1, 0L);
		case 80:
			return jjMoveStringLiteralDfa13_0(active0, 68719476736L, active1, 0L);
		case 82:
			return jjMoveStringLiteralDfa13_0(active0, 9007199254740992L, active1, 0L);
		case 97:
			return jjMoveStringLiteralDfa13_0(active0, 281474976710656L, active1, 0L);
		case 99:
			return jjMoveStringLiteralDfa13_0(active0, 138512695296L, active1, 0L);
		case 100:
			return jjMoveStringLiteralDfa13_0(active0, 549755813888L, active1, 0L);
		case 101:
			return jjMoveStringLiteralDfa13_0(active0, 562952100904960L, active1, 0L);
		case 102:
			if ((active1 & 0x100L) != 0L)
				return jjStartNfaWithStates_0(12, 72, 51);
			break;
		case 106:
			return jjMoveStringLiteralDfa13_0(active0, 35131490304L, active1, 0L);
		case 108:
			return jjMoveStringLiteralDfa13_0(active0, 2199023255552L, active1, 0L);
		case 109:
			return jjMoveStringLiteralDfa13_0(active0, 4294967296L, active1, 0L);
		case 110:
			return jjMoveStringLiteralDfa13_0(active0, 17592186044416L, active1, 0L);
		case 111:
			return jjMoveStringLiteralDfa13_0(active0, 144115188075855872L, active1, 0L);
		case 112:
			return jjMoveStringLiteralDfa13_0(active0, 4507997673881600L, active1, 0L);
		case 114:
			return jjMoveStringLiteralDfa13_0(active0, 2251799813685248L, active1, 512L);
		case 115:
			return jjMoveStringLiteralDfa13_0(active0, 36028797018963968L, active1, 0L);
		case 116:
			return jjMoveStringLiteralDfa13_0(active0, 667844763138916352L, active1, 17179869216L);
		case 121:
			if ((active0 & 0x400000L) != 0L)
				return jjStartNfaWithStates_0(12, 22, 53);
			break;
		default:
			break;
		}
		return jjStartNfa_0(11, active0, active1);
	}

	/**
	 * Position 13; kind 57 finishes, and kind 56 ("ObjectProperty") is recorded while its longer
	 * extensions are passed on.
	 */
	private int jjMoveStringLiteralDfa13_0(long old0, long active0, long old1,
			long active1)
	{
		if (((active0 &= old0) | (active1 &= old1)) == 0L)
			return jjStartNfa_0(11, old0, old1);
		try {
			curChar = input_stream.readChar();
		} catch (java.io.IOException e) {
			jjStopStringLiteralDfa_0(12, active0, active1);
			return 13;
		}
		switch (curChar) {
		case 80:
			return jjMoveStringLiteralDfa14_0(active0, 283467841536L, active1, 0L);
		case 97:
			return jjMoveStringLiteralDfa14_0(active0, 9024808889090048L, active1, 17179869184L);
		case 99:
			return jjMoveStringLiteralDfa14_0(active0, 2147483648L, active1, 0L);
		case 101:
			return jjMoveStringLiteralDfa14_0(active0, 40536834119303168L, active1, 0L);
		case 105:
			return jjMoveStringLiteralDfa14_0(active0, 549755813888L, active1, 0L);
		case 110:
			if ((active0 & 0x200000000000000L) != 0L)
				return jjStartNfaWithStates_0(13, 57, 51);
			break;
		case 111:
			return jjMoveStringLiteralDfa14_0(active0, 70368744177664L, active1, 512L);
		case 114:
			return jjMoveStringLiteralDfa14_0(active0, 68719476736L, active1, 0L);
		case 115:
			return jjMoveStringLiteralDfa14_0(active0, 844424930131968L, active1, 16L);
		case 116:
			return jjMoveStringLiteralDfa14_0(active0, 2251938326380544L, active1, 0L);
		case 117:
			return jjMoveStringLiteralDfa14_0(active0, 2199023255552L, active1, 0L);
		case 121:
			if ((active0 & 0x100000000000000L) != 0L) {
				jjmatchedKind = 56;
				jjmatchedPos = 13;
			}
			return jjMoveStringLiteralDfa14_0(active0, 595786868184842240L, active1, 32L);
		default:
			break;
		}
		return jjStartNfa_0(12, active0, active1);
	}

	/**
	 * Position 14; only kind 55 finishes here.
	 */
	private int jjMoveStringLiteralDfa14_0(long old0, long active0, long old1,
			long active1)
	{
		if (((active0 &= old0) | (active1 &= old1)) == 0L)
			return jjStartNfa_0(12, old0, old1);
		try {
			curChar = input_stream.readChar();
		} catch (java.io.IOException e) {
			jjStopStringLiteralDfa_0(13, active0, active1);
			return 14;
		}
		switch (curChar) {
		case 65:
			return jjMoveStringLiteralDfa15_0(active0, 0L, active1, 32L);
		case 68:
			return jjMoveStringLiteralDfa15_0(active0, 595778072091820032L, active1, 0L);
		case 70:
			return jjMoveStringLiteralDfa15_0(active0, 562949953421312L, active1, 0L);
		case 80:
			return jjMoveStringLiteralDfa15_0(active0, 155960999936L, active1, 17179869184L);
		case 82:
			return jjMoveStringLiteralDfa15_0(active0, 8796093022208L, active1, 0L);
		case 99:
			return jjMoveStringLiteralDfa15_0(active0, 35131490304L, active1, 0L);
		case 101:
			return jjMoveStringLiteralDfa15_0(active0, 2199023255552L, active1, 0L);
		case 108:
			return jjMoveStringLiteralDfa15_0(active0, 17592186044416L, active1, 0L);
		case 109:
			return jjMoveStringLiteralDfa15_0(active0, 70368744177664L, active1, 0L);
		case 110:
			return jjMoveStringLiteralDfa15_0(active0, 9007753305522176L, active1, 0L);
		case 111:
			return jjMoveStringLiteralDfa15_0(active0, 68719476736L, active1, 0L);
		case 112:
			return jjMoveStringLiteralDfa15_0(active0, 0L, active1, 512L);
		case 114:
			return jjMoveStringLiteralDfa15_0(active0, 4508281141723136L, active1, 0L);
		case 115:
			if ((active0 & 0x80000000000000L) != 0L)
				return jjStartNfaWithStates_0(14, 55, 51);
			return jjMoveStringLiteralDfa15_0(active0, 281474976710656L, active1, 16L);
		case 116:
			return jjMoveStringLiteralDfa15_0(active0, 2147483648L, active1, 0L);
		case 121:
			return jjMoveStringLiteralDfa15_0(active0, 2251799813685248L, active1, 0L);
		default:
			break;
		}
		return jjStartNfa_0(13, active0, active1);
	}

	/**
	 * Position 15; no literal is this long exactly, so every path either narrows further or falls
	 * back to the NFA.
	 */
	private int jjMoveStringLiteralDfa15_0(long old0, long active0, long old1,
			long active1)
	{
		if (((active0 &= old0) | (active1 &= old1)) == 0L)
			return jjStartNfa_0(13, old0, old1);
		try {
			curChar = input_stream.readChar();
		} catch (java.io.IOException e) {
			jjStopStringLiteralDfa_0(14, active0, active1);
			return 15;
		}
		switch (curChar) {
		case 79:
			return jjMoveStringLiteralDfa16_0(active0, 2251799813685248L, active1, 0L);
		case 80:
			return jjMoveStringLiteralDfa16_0(active0, 2147483648L, active1, 0L);
		case 97:
			return jjMoveStringLiteralDfa16_0(active0, 595856687173206016L, active1, 0L);
		case 101:
			return jjMoveStringLiteralDfa16_0(active0, 281474976710656L, active1, 528L);
		case 103:
			return jjMoveStringLiteralDfa16_0(active0, 9007199254740992L, active1, 0L);
		case 105:
			return jjMoveStringLiteralDfa16_0(active0, 17592186044416L, active1, 0L);
		case 111:
			return jjMoveStringLiteralDfa16_0(active0, 1382979469312L, active1, 0L);
		case 112:
			return jjMoveStringLiteralDfa16_0(active0, 68719476736L, active1, 0L);
		case 114:
			return jjMoveStringLiteralDfa16_0(active0, 563105914421248L, active1, 17179869184L);
		case 115:
			return jjMoveStringLiteralDfa16_0(active0, 2199023255552L, active1, 32L);
		case 116:
			return jjMoveStringLiteralDfa16_0(active0, 4508037100339200L, active1, 0L);
		default:
			break;
		}
		return jjStartNfa_0(14, active0, active1);
	}

	/**
	 * Position 16; kinds 48, 51 and 53 finish.
	 */
	private int jjMoveStringLiteralDfa16_0(long old0, long active0, long old1,
			long active1)
	{
		if (((active0 &= old0) | (active1 &= old1)) == 0L)
			return jjStartNfa_0(14, old0, old1);
		try {
			curChar = input_stream.readChar();
		} catch (java.io.IOException e) {
			jjStopStringLiteralDfa_0(15, active0, active1);
			return 16;
		}
		switch (curChar) {
		case 70:
			return jjMoveStringLiteralDfa17_0(active0, 2199023255552L, active1, 0L);
		case 79:
			return jjMoveStringLiteralDfa17_0(active0, 4294967296L, active1, 0L);
		case 80:
			return jjMoveStringLiteralDfa17_0(active0, 35131490304L, active1, 0L);
		case 101:
			if ((active0 & 0x20000000000000L) != 0L)
				return jjStartNfaWithStates_0(16, 53, 51);
			
			return jjMoveStringLiteralDfa17_0(active0, 68719476736L, active1, 0L);
		case 102:
			if ((active0 & 0x8000000000000L) != 0L)
				return jjStartNfaWithStates_0(16, 51, 51);
			break;
		case 105:
			return jjMoveStringLiteralDfa17_0(active0, 70368744177664L, active1, 0L);
		case 108:
			return jjMoveStringLiteralDfa17_0(active0, 549755813888L, active1, 0L);
		case 109:
			return jjMoveStringLiteralDfa17_0(active0, 1099511627776L, active1, 0L);
		case 110:
			return jjMoveStringLiteralDfa17_0(active0, 8796093022208L, active1, 0L);
		case 111:
			return jjMoveStringLiteralDfa17_0(active0, 563105914421248L, active1, 17179869184L);
		case 112:
			return jjMoveStringLiteralDfa17_0(active0, 283467841536L, active1, 0L);
		case 114:
			return jjMoveStringLiteralDfa17_0(active0, 2147483648L, active1, 528L);
		case 115:
			if ((active0 & 0x1000000000000L) != 0L)
				return jjStartNfaWithStates_0(16, 48, 51);
			
			return jjMoveStringLiteralDfa17_0(active0, 0L, active1, 32L);
		case 116:
			return jjMoveStringLiteralDfa17_0(active0, 595794564766236672L, active1, 0L);
		case 121:
			return jjMoveStringLiteralDfa17_0(active0, 4507997673881600L, active1, 0L);
		default:
			break;
		}
		return jjStartNfa_0(15, active0, active1);
	}

	/**
	 * Position 17; kinds 32, 44, 46 and 49 finish, and kind 59 is recorded for the longer kinds
	 * that extend it.
	 */
	private int jjMoveStringLiteralDfa17_0(long old0, long active0, long old1,
			long active1)
	{
		if (((active0 &= old0) | (active1 &= old1)) == 0L)
			return jjStartNfa_0(15, old0, old1);
		try {
			curChar = input_stream.readChar();
		} catch (java.io.IOException e) {
			jjStopStringLiteralDfa_0(16, active0, active1);
			return 17;
		}
		switch (curChar) {
		case 68:
			return jjMoveStringLiteralDfa18_0(active0, 4503599627370496L, active1, 0L);
		case 79:
			return jjMoveStringLiteralDfa18_0(active0, 4398046511104L, active1, 0L);
		case 97:
			if ((active0 & 0x800000000000000L) != 0L) {
				jjmatchedKind = 59;
				jjmatchedPos = 17;
			}
			return jjMoveStringLiteralDfa18_0(active0, 19317319788396544L, active1, 0L);
		case 101:
			return jjMoveStringLiteralDfa18_0(active0, 283467841536L, active1, 32L);
		case 102:
			if ((active0 & 0x100000000L) != 0L)
				return jjStartNfaWithStates_0(17, 32, 51);
			break;
		case 103:
			return jjMoveStringLiteralDfa18_0(active0, 8796093022208L, active1, 0L);
		case 105:
			return jjMoveStringLiteralDfa18_0(active0, 549755813888L, active1, 0L);
		case 109:
			if ((active0 & 0x2000000000000L) != 0L)
				return jjStartNfaWithStates_0(17, 49, 51);
			break;
		case 110:
			if ((active0 & 0x400000000000L) != 0L)
				return jjStartNfaWithStates_0(17, 46, 51);
			break;
		case 111:
			return jjMoveStringLiteralDfa18_0(active0, 2147483648L, active1, 0L);
		case 112:
			return jjMoveStringLiteralDfa18_0(active0, 155960999936L, active1, 17179869184L);
		case 114:
			return jjMoveStringLiteralDfa18_0(active0, 2302874222592L, active1, 0L);
		case 116:
			return jjMoveStringLiteralDfa18_0(active0, 0L, active1, 528L);
		case 121:
			if ((active0 & 0x100000000000L) != 0L)
				return jjStartNfaWithStates_0(17, 44, 51);
			break;
		default:
			break;
		}
		return jjStartNfa_0(16, active0, active1);
	}

	/**
	 * Position 18; kinds 42 and 43 finish here.
	 */
	private int jjMoveStringLiteralDfa18_0(long old0, long active0, long old1,
			long active1)
	{
		if (((active0 &= old0) | (active1 &= old1)) == 0L)
			return jjStartNfa_0(16, old0, old1);
		try {
			curChar = input_stream.readChar();
		} catch (java.io.IOException e) {
			jjStopStringLiteralDfa_0(17, active0, active1);
			return 18;
		}
		switch (curChar) {
		case 68:
			return jjMoveStringLiteralDfa19_0(active0, 140737488355328L, active1, 0L);
		case 77:
			return jjMoveStringLiteralDfa19_0(active0, 35184372088832L, active1, 0L);
		case 82:
			return jjMoveStringLiteralDfa19_0(active0, 18014398509481984L, active1, 0L);
		case 83:
			return jjMoveStringLiteralDfa19_0(active0, 1125899906842624L, active1, 0L);
		case 97:
			return jjMoveStringLiteralDfa19_0(active0, 4503599627370496L, active1, 0L);
		case 101:
			if ((active0 & 0x80000000000L) != 0L)
				return jjStartNfaWithStates_0(18, 43, 51);
			
			return jjMoveStringLiteralDfa19_0(active0, 155960999936L, active1, 17179869184L);
		case 102:
			if ((active0 & 0x40000000000L) != 0L)
				return jjStartNfaWithStates_0(18, 42, 51);
			break;
		case 105:
			return jjMoveStringLiteralDfa19_0(active0, 1099511627776L, active1, 16L);
		case 111:
			return jjMoveStringLiteralDfa19_0(active0, 2234154745856L, active1, 0L);
		case 112:
			return jjMoveStringLiteralDfa19_0(active0, 2147483648L, active1, 0L);
		case 114:
			return jjMoveStringLiteralDfa19_0(active0, 283467841536L, active1, 32L);
		case 116:
			return jjMoveStringLiteralDfa19_0(active0, 618475290624L, active1, 0L);
		case 121:
			return jjMoveStringLiteralDfa19_0(active0, 0L, active1, 512L);
		default:
			break;
		}
		return jjStartNfa_0(17, active0, active1);
	}

	/**
	 * Position 19; kinds 39, 40 and 41 finish here.
	 */
	private int jjMoveStringLiteralDfa19_0(long old0, long active0, long old1,
			long active1)
	{
		if (((active0 &= old0) | (active1 &= old1)) == 0L)
			return jjStartNfa_0(17, old0, old1);
		try {
			curChar = input_stream.readChar();
		} catch (java.io.IOException e) {
			jjStopStringLiteralDfa_0(18, active0, active1);
			return 19;
		}
		switch (curChar) {
		case 79:
			return jjMoveStringLiteralDfa20_0(active0, 0L, active1, 512L);
		case 97:
			return jjMoveStringLiteralDfa20_0(active0, 18014398509481984L, active1, 0L);
		case 101:
			return jjMoveStringLiteralDfa20_0(active0, 2147483648L, active1, 0L);
		case 105:
			return jjMoveStringLiteralDfa20_0(active0, 35253091565568L, active1, 0L);
		case 109:
			if ((active0 & 0x20000000000L) != 0L)
				return jjStartNfaWithStates_0(19, 41, 51);
			break;
		case 110:
			if ((active0 & 0x10000000000L) != 0L)
				return jjStartNfaWithStates_0(19, 40, 51);
			break;
		case 111:
			return jjMoveStringLiteralDfa20_0(active0, 1266637395197952L, active1, 16L);
		case 112:
			return jjMoveStringLiteralDfa20_0(active0, 35131490304L, active1, 0L);
		case 114:
			return jjMoveStringLiteralDfa20_0(active0, 155960999936L, active1, 17179869184L);
		case 116:
			return jjMoveStringLiteralDfa20_0(active0, 4503883095212032L, active1, 32L);
		case 121:
			if ((active0 & 0x8000000000L) != 0L)
				return jjStartNfaWithStates_0(19, 39, 51);
			break;
		default:
			break;
		}
		return jjStartNfa_0(18, active0, active1);
	}

	/**
	 * Position 20; kinds 68 and 73 finish, the last active1 kinds shorter than 24 characters.
	 */
	private int jjMoveStringLiteralDfa20_0(long old0, long active0, long old1,
			long active1)
	{
		if (((active0 &= old0) | (active1 &= old1)) == 0L)
			return jjStartNfa_0(18, old0, old1);
		try {
			curChar = input_stream.readChar();
		} catch (java.io.IOException e) {
			jjStopStringLiteralDfa_0(19, active0, active1);
			return 20;
		}
		switch (curChar) {
		case 97:
			return jjMoveStringLiteralDfa21_0(active0, 4503599627370496L, active1, 0L);
		case 101:
			return jjMoveStringLiteralDfa21_0(active0, 103850967040L, active1, 0L);
		case 102:
			if ((active1 & 0x200L) != 0L)
				return jjStartNfaWithStates_0(20, 73, 51);
			break;
		case 105:
			return jjMoveStringLiteralDfa21_0(active0, 274877906944L, active1, 32L);
		case 109:
			return jjMoveStringLiteralDfa21_0(active0, 1266637395197952L, active1, 0L);
		case 110:
			if ((active1 & 0x10L) != 0L)
				return jjStartNfaWithStates_0(20, 68, 51);
			return jjMoveStringLiteralDfa21_0(active0, 18049582881570816L, active1, 0L);
		case 114:
			return jjMoveStringLiteralDfa21_0(active0, 2147483648L, active1, 0L);
		case 116:
			return jjMoveStringLiteralDfa21_0(active0, 155960999936L, active1, 17179869184L);
		case 121:
			return jjMoveStringLiteralDfa21_0(active0, 8589934592L, active1, 0L);
		default:
			break;
		}
		return jjStartNfa_0(19, active0, active1);
	}

	/**
	 * Position 21; kinds 28, 34 and 36 finish here.
	 */
	private int jjMoveStringLiteralDfa21_0(long old0, long active0, long old1,
			long active1)
	{
		if (((active0 &= old0) | (active1 &= old1)) == 0L)
			return jjStartNfa_0(19, old0, old1);
		try {
			curChar = input_stream.readChar();
		} catch (java.io.IOException e) {
			jjStopStringLiteralDfa_0(20, active0, active1);
			return 21;
		}
		switch (curChar) {
		case 67:
			return jjMoveStringLiteralDfa22_0(active0, 35184372088832L, active1, 0L);
		case 79:
			return jjMoveStringLiteralDfa22_0(active0, 4503608217305088L, active1, 0L);
		case 97:
			return jjMoveStringLiteralDfa22_0(active0, 140737488355328L, active1, 0L);
		case 101:
			return jjMoveStringLiteralDfa22_0(active0, 1126174784749568L, active1, 0L);
		case 103:
			return jjMoveStringLiteralDfa22_0(active0, 18014398509481984L, active1, 0L);
		case 105:
			return jjMoveStringLiteralDfa22_0(active0, 1073741824L, active1, 17179869184L);
		case 111:
			return jjMoveStringLiteralDfa22_0(active0, 0L, active1, 32L);
		case 114:
			return jjMoveStringLiteralDfa22_0(active0, 35131490304L, active1, 0L);
		case 115:
			if ((active0 & 0x1000000000L) != 0L)
				return jjStartNfaWithStates_0(21, 36, 51);
			break;
		case 116:
			return jjMoveStringLiteralDfa22_0(active0, 2147483648L, active1, 0L);
		case 121:
			if ((active0 & 0x10000000L) != 0L)
				return jjStartNfaWithStates_0(21, 28, 51);
			else if ((active0 & 0x400000000L) != 0L)
				return jjStartNfaWithStates_0(21, 34, 51);
			return jjMoveStringLiteralDfa22_0(active0, 137438953472L, active1, 0L);
		default:
			break;
		}
		return jjStartNfa_0(20, active0, active1);
	}

	/**
	 * Position 22; kinds 31, 33, 38, 52, 54 and 69 finish here.
	 */
	private int jjMoveStringLiteralDfa22_0(long old0, long active0, long old1,
			long active1)
	{
		if (((active0 &= old0) | (active1 &= old1)) == 0L)
			return jjStartNfa_0(20, old0, old1);
		try {
			curChar = input_stream.readChar();
		} catch (java.io.IOException e) {
			jjStopStringLiteralDfa_0(21, active0, active1);
			return 22;
		}
		switch (curChar) {
		case 68:
			return jjMoveStringLiteralDfa23_0(active0, 137438953472L, active1, 0L);
		case 86:
			return jjMoveStringLiteralDfa23_0(active0, 1125899906842624L, active1, 0L);
		case 97:
			return jjMoveStringLiteralDfa23_0(active0, 35184372088832L, active1, 0L);
		case 101:
			if ((active0 & 0x40000000000000L) != 0L)
				return jjStartNfaWithStates_0(22, 54, 51);
			
			return jjMoveStringLiteralDfa23_0(active0, 1073741824L, active1, 17179869184L);
		case 102:
			if ((active0 & 0x200000000L) != 0L)
				return jjStartNfaWithStates_0(22, 33, 51);
			else if ((active0 & 0x10000000000000L) != 0L)
				return jjStartNfaWithStates_0(22, 52, 51);
			break;
		case 105:
			return jjMoveStringLiteralDfa23_0(active0, 140737488355328L, active1, 0L);
		case 110:
			if ((active1 & 0x20L) != 0L)
				return jjStartNfaWithStates_0(22, 69, 51);
			break;
		case 115:
			if ((active0 & 0x4000000000L) != 0L)
				return jjStartNfaWithStates_0(22, 38, 51);
			break;
		case 116:
			return jjMoveStringLiteralDfa23_0(active0, 35131490304L, active1, 0L);
		case 121:
			if ((active0 & 0x80000000L) != 0L)
				return jjStartNfaWithStates_0(22, 31, 51);
			break;
		default:
			break;
		}
		return jjStartNfa_0(21, active0, active1);
	}

	/**
	 * Position 23; kinds 26, 30, 47 and 98 finish. Kind 27 is recorded because kind 35 extends it.
	 */
	private int jjMoveStringLiteralDfa23_0(long old0, long active0, long old1,
			long active1)
	{
		if (((active0 &= old0) | (active1 &= old1)) == 0L)
			return jjStartNfa_0(21, old0, old1);
		try {
			curChar = input_stream.readChar();
		} catch (java.io.IOException e) {
			jjStopStringLiteralDfa_0(22, active0, active1);
			return 23;
		}
		switch (curChar) {
		case 97:
			return jjMoveStringLiteralDfa24_0(active0, 1126037345796096L, active1, 0L);
		case 105:
			return jjMoveStringLiteralDfa24_0(active0, 33554432L, active1, 0L);
		case 110:
			if ((active0 & 0x800000000000L) != 0L)
				return jjStartNfaWithStates_0(23, 47, 51);
			break;
		case 114:
			return jjMoveStringLiteralDfa24_0(active0, 35184372088832L, active1, 0L);
		case 115:
			if ((active0 & 0x40000000L) != 0L)
				return jjStartNfaWithStates_0(23, 30, 51);
			else if ((active1 & 0x400000000L) != 0L)
				return jjStartNfaWithStates_0(23, 98, 51);
			break;
		case 121:
			if ((active0 & 0x4000000L) != 0L)
				return jjStartNfaWithStates_0(23, 26, 51);
			else if ((active0 & 0x8000000L) != 0L) {
				jjmatchedKind = 27;
				jjmatchedPos = 23;
			}
			return jjMoveStringLiteralDfa24_0(active0, 34896609280L, active1, 0L);
		default:
			break;
		}
		return jjStartNfa_0(22, active0, active1);
	}

	/**
	 * Position 24; from here on, only active0 candidates remain. The two-argument signature of the
	 * later methods drops active1, and 0L is passed wherever an active1 set is needed.
	 */
	private int jjMoveStringLiteralDfa24_0(long old0, long active0, long old1,
			long active1)
	{
		if (((active0 &= old0) | (active1 &= old1)) == 0L)
			return jjStartNfa_0(22, old0, old1);
		try {
			curChar = input_stream.readChar();
		} catch (java.io.IOException e) {
			jjStopStringLiteralDfa_0(23, active0, 0L);
			return 24;
		}
		switch (curChar) {
		case 68:
			return jjMoveStringLiteralDfa25_0(active0, 34896609280L);
		case 100:
			return jjMoveStringLiteralDfa25_0(active0, 35184372088832L);
		case 101:
			return jjMoveStringLiteralDfa25_0(active0, 33554432L);
		case 108:
			return jjMoveStringLiteralDfa25_0(active0, 1125899906842624L);
		case 116:
			return jjMoveStringLiteralDfa25_0(active0, 137438953472L);
		default:
			break;
		}
		return jjStartNfa_0(23, active0, 0L);
	}

	/**
	 * Position 25; kinds 25 and 37 finish here.
	 */
	private int jjMoveStringLiteralDfa25_0(long old0, long active0)
	{
		if (((active0 &= old0)) == 0L)
			return jjStartNfa_0(23, old0, 0L);
		try {
			curChar = input_stream.readChar();
		} catch (java.io.IOException e) {
			jjStopStringLiteralDfa_0(24, active0, 0L);
			return 25;
		}
		switch (curChar) {
		case 97:
			if ((active0 & 0x2000000000L) != 0L)
				return jjStartNfaWithStates_0(25, 37, 51);
			return jjMoveStringLiteralDfa26_0(active0, 34896609280L);
		case 105:
			return jjMoveStringLiteralDfa26_0(active0, 35184372088832L);
		case 115:
			if ((active0 & 0x2000000L) != 0L)
				return jjStartNfaWithStates_0(25, 25, 51);
			break;
		case 117:
			return jjMoveStringLiteralDfa26_0(active0, 1125899906842624L);
		default:
			break;
		}
		return jjStartNfa_0(24, active0, 0L);
	}

	/**
	 * Position 26; no literal ends here, so this step only narrows the set.
	 */
	private int jjMoveStringLiteralDfa26_0(long old0, long active0)
	{
		if (((active0 &= old0)) == 0L)
			return jjStartNfa_0(24, old0, 0L);
		try {
			curChar = input_stream.readChar();
		} catch (java.io.IOException e) {
			jjStopStringLiteralDfa_0(25, active0, 0L);
			return 26;
		}
		switch (curChar) {
		case 101:
			return jjMoveStringLiteralDfa27_0(active0, 1125899906842624L);
		case 110:
			return jjMoveStringLiteralDfa27_0(active0, 35184372088832L);
		case 116:
			return jjMoveStringLiteralDfa27_0(active0, 34896609280L);
		default:
			break;
		}
		return jjStartNfa_0(25, active0, 0L);
	}

	/**
	 * Position 27; kinds 29 and 35 finish here.
	 */
	private int jjMoveStringLiteralDfa27_0(long old0, long active0)
	{
		if (((active0 &= old0)) == 0L)
			return jjStartNfa_0(25, old0, 0L);
		try {
			curChar = input_stream.readChar();
		} catch (java.io.IOException e) {
			jjStopStringLiteralDfa_0(26, active0, 0L);
			return 27;
		}
		switch (curChar) {
		case 97:
			if ((active0 & 0x20000000L) != 0L)
				return jjStartNfaWithStates_0(27, 29, 51);
			else if ((active0 & 0x800000000L) != 0L)
				return jjStartNfaWithStates_0(27, 35, 51);
			return jjMoveStringLiteralDfa28_0(active0, 35184372088832L);
		case 115:
			return jjMoveStringLiteralDfa28_0(active0, 1125899906842624L);
		default:
			break;
		}
		return jjStartNfa_0(26, active0, 0L);
	}

	/**
	 * Position 28; only kinds 45 and 50 are still possible.
	 */
	private int jjMoveStringLiteralDfa28_0(long old0, long active0)
	{
		if (((active0 &= old0)) == 0L)
			return jjStartNfa_0(26, old0, 0L);
		try {
			curChar = input_stream.readChar();
		} catch (java.io.IOException e) {
			jjStopStringLiteralDfa_0(27, active0, 0L);
			return 28;
		}
		switch (curChar) {
		case 70:
			return jjMoveStringLiteralDfa29_0(active0, 1125899906842624L);
		case 108:
			return jjMoveStringLiteralDfa29_0(active0, 35184372088832L);
		default:
			break;
		}
		return jjStartNfa_0(27, active0, 0L);
	}

	private int jjMoveStringLiteralDfa29_0(long old0, long active0)
	{
		if (((active0 &= old0)) == 0L)
			return jjStartNfa_0(27, old0, 0L);
		try {
			curChar = input_stream.readChar();
		} catch (java.io.IOException e) {
			jjStopStringLiteralDfa_0(28, active0, 0L);
			return 29;
		}
		switch (curChar) {
		case 105:
			return jjMoveStringLiteralDfa30_0(active0, 35184372088832L);
		case 114:
			return jjMoveStringLiteralDfa30_0(active0, 1125899906842624L);
		default:
			break;
		}
		return jjStartNfa_0(28, active0, 0L);
	}

	private int jjMoveStringLiteralDfa30_0(long old0, long active0)
	{
		if (((active0 &= old0)) == 0L)
			return jjStartNfa_0(28, old0, 0L);
		try {
			curChar = input_stream.readChar();
		} catch (java.io.IOException e) {
			jjStopStringLiteralDfa_0(29, active0, 0L);
			return 30;
		}
		switch (curChar) {
		case 111:
			return jjMoveStringLiteralDfa31_0(active0, 1125899906842624L);
		case 116:
			return jjMoveStringLiteralDfa31_0(active0, 35184372088832L);
		default:
			break;
		}
		return jjStartNfa_0(29, active0, 0L);
	}

	/**
	 * Position 31, the last character of the longest literals, kinds 45 and 50. Any other
	 * character falls back to the NFA with position 30.
	 */
	private int jjMoveStringLiteralDfa31_0(long old0, long active0)
	{
		if (((active0 &= old0)) == 0L)
			return jjStartNfa_0(29, old0, 0L);
		try {
			curChar = input_stream.readChar();
		} catch (java.io.IOException e) {
			jjStopStringLiteralDfa_0(30, active0, 0L);
			return 31;
		}
		switch (curChar) {
		case 109:
			if ((active0 & 0x4000000000000L) != 0L)
				return jjStartNfaWithStates_0(31, 50, 51);
			break;
		case 121:
			if ((active0 & 0x200000000000L) != 0L)
				return jjStartNfaWithStates_0(31, 45, 51);
			break;
		default:
			break;
		}
		return jjStartNfa_0(30, active0, 0L);
	}

	/**
	 * Records a literal kind ending at pos, then reads one more character and runs the NFA from
	 * state. Any NFA match ends at pos + 1 or later, so it replaces the literal only when strictly
	 * longer. At end of input, the literal stands and pos + 1 characters were consumed.
	 */
	private int jjStartNfaWithStates_0(int pos, int kind, int state)
	{
		jjmatchedKind = kind;
		jjmatchedPos = pos;
		try {
			curChar = input_stream.readChar();
		} catch (java.io.IOException e) {
			return pos + 1;
		}
		return jjMoveNfa_0(state, pos + 1);
	}

	// Runs the NFA from startState, recording the longest match in jjmatchedKind/jjmatchedPos.
	private int jjMoveNfa_0(int startState, int curPos)
	{
		// jjstateSet is split into two halves of 48. Active states are read from i down to
		// startsAt, and successors are written from jjnewStateCnt. The initial values read the
		// single start state in slot 0 and write into the upper half.
		int startsAt = 0;
		jjnewStateCnt = 48;
		int i = 1;
		jjstateSet[0] = startState;
		// kind holds the smallest kind accepted for the current character; 0x7fffffff means none
		// yet. When several states accept at the same length, the lowest kind number wins.
		int kind = 0x7fffffff;
		for (;;) {
			// A new round number makes every jjrounds mark stale, so jjCheckNAdd can add each
			// state again. Before the counter reaches the maximum int, ReInitRounds resets both so
			// that marks never collide.
			if (++jjround == 0x7fffffff)
				ReInitRounds();
			// Characters below 64 are tested as bit curChar of a 64-bit mask. Characters 64..127
			// use bit curChar & 63 in the next branch. Higher characters go through
			// jjCanMove_0/jjCanMove_1.
			if (curChar < 64) {
				// For example, '.' (46) gives l = 1L << 46, so a state mask accepts '.' only if
				// its bit 46 is set.
				long l = 1L << curChar;
				do {
					switch (jjstateSet[--i]) {
					// State 0 is the start state for a fresh token. Each explicit character
					// comparison opens one kind of span: '.' a number, '"' a double-quoted span,
					// '\'' a single-quoted span, ':' a prefixed name, '/' a slash-star span and
					// '-' the second hyphen of kind 84.
					case 0:
						if ((0x3ff000000000000L & l) != 0L) {
							if (kind > 79)
								kind = 79;
							jjCheckNAddStates(0, 6);
						} else if (curChar == 46)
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
					// After "--", kind 84 is accepted at once. State 2 then keeps accepting
					// characters its mask allows, plus any character of 64 or above (subject to
					// jjCanMove_1 above 127).
					case 1:
						if (curChar == 45) {
							if (kind > 84)
								kind = 84;
							jjCheckNAdd(2);
						}
						break;
					case 2:
						if ((0xffffffffffffdbffL & l) != 0L) {
							if (kind > 84)
								kind = 84;
							jjCheckNAdd(2);
						}
						break;
					case 3:
						if (curChar == 45)
							jjstateSet[jjnewStateCnt++] = 1;
						break;
					case 4:
						if (curChar == 42)
							jjCheckNAddTwoStates(5, 6);
						break;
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
					case 9:
						if (curChar == 47 && kind > 85)
							kind = 85;
						break;
					case 10:
						if (curChar == 47)
							jjstateSet[jjnewStateCnt++] = 4;
						break;
					// State 51 shares this branch with state 12, so a kind 86 name begun by the
					// literal chain continues exactly like one begun in state 0.
					case 12:
					case 51:
						if ((0x3ff001000000000L & l) == 0L)
							break;
						if (kind > 86)
							kind = 86;
						jjCheckNAdd(12);
						break;
					case 13:
						if (curChar == 58)
							jjstateSet[jjnewStateCnt++] = 14;
						break;
					// States 15 to 18 continue a kind 89 name. State 16 allows a '.' that must be
					// followed by a character accepted in state 17 before kind 89 is recorded
					// again.
					case 15:
						if ((0x3ff001000000000L & l) == 0L)
							break;
						if (kind > 89)
							kind = 89;
						jjCheckNAddTwoStates(15, 16);
						break;
					case 16:
						if (curChar == 46)
							jjstateSet[jjnewStateCnt++] = 17;
						break;
					case 18:
						if ((0x3ff001000000000L & l) == 0L)
							break;
						if (kind > 89)
							kind = 89;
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
					// A closing '\'' accepts kind 90 but also moves to state 22. There a second
					// '\'' re-enters the body through state 23, so a doubled quote stays inside
					// the span and the longest match runs to the last single quote.
					case 21:
						if (curChar != 39)
							break;
						if (kind > 90)
							kind = 90;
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
					case 25:
						if ((0xfffffffbffffdbffL & l) != 0L)
							jjCheckNAddTwoStates(25, 26);
						break;
					// Kind 91 is accepted on the closing '"'. No successor is added, so the span
					// ends there.
					case 26:
						if (curChar == 34 && kind > 91)
							kind = 91;
						break;
					case 27:
						if (curChar == 46)
							jjCheckNAddTwoStates(28, 38);
						break;
					// States 28 to 47 build kind 79. The state sets added via jjnextStates allow a
					// run of digits, an optional '.' part, and then state 29, which leads through
					// states 30 to 33 to an exponent.
					case 28:
						if ((0x3ff000000000000L & l) == 0L)
							break;
						if (kind > 79)
							kind = 79;
						jjCheckNAddTwoStates(28, 29);
						break;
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
						if (kind > 79)
							kind = 79;
						jjCheckNAdd(32);
						break;
					case 33:
						if ((0x3ff000000000000L & l) == 0L)
							break;
						if (kind > 79)
							kind = 79;
						jjCheckNAddStates(15, 17);
						break;
					case 34:
						if ((0x3ff000000000000L & l) == 0L)
							break;
						if (kind > 79)
							kind = 79;
						jjCheckNAdd(34);
						break;
					case 35:
						if ((0x3ff000000000000L & l) == 0L)
							break;
						if (kind > 79)
							kind = 79;
						jjCheckNAddTwoStates(35, 36);
						break;
					case 36:
						if (curChar == 46)
							jjCheckNAdd(37);
						break;
					case 37:
						if ((0x3ff000000000000L & l) == 0L)
							break;
						if (kind > 79)
							kind = 79;
						jjCheckNAdd(37);
						break;
					case 38:
						if ((0x3ff000000000000L & l) == 0L)
							break;
						if (kind > 79)
							kind = 79;
						jjCheckNAdd(38);
						break;
					case 39:
						if ((0x3ff000000000000L & l) == 0L)
							break;
						if (kind > 79)
							kind = 79;
						jjCheckNAddStates(0, 6);
						break;
					case 40:
						if ((0x3ff000000000000L & l) == 0L)
							break;
						if (kind > 79)
							kind = 79;
						jjCheckNAddTwoStates(40, 29);
						break;
					case 41:
						if ((0x3ff000000000000L & l) == 0L)
							break;
						if (kind > 79)
							kind = 79;
						jjCheckNAddStates(7, 9);
						break;
					case 42:
						if (curChar == 46)
							jjCheckNAdd(43);
						break;
					case 43:
						if ((0x3ff000000000000L & l) == 0L)
							break;
						if (kind > 79)
							kind = 79;
						jjCheckNAddTwoStates(43, 29);
						break;
					case 44:
						if ((0x3ff000000000000L & l) == 0L)
							break;
						if (kind > 79)
							kind = 79;
						jjCheckNAddTwoStates(44, 45);
						break;
					case 45:
						if (curChar == 46)
							jjCheckNAdd(46);
						break;
					case 46:
						if ((0x3ff000000000000L & l) == 0L)
							break;
						if (kind > 79)
							kind = 79;
						jjCheckNAdd(46);
						break;
					case 47:
						if ((0x3ff000000000000L & l) == 0L)
							break;
						if (kind > 79)
							kind = 79;
						jjCheckNAdd(47);
						break;
					// State 48 is the resume state used after a leading '0' or '1'. It performs
					// several of state 39's continuations at once, so "10" or "0.5" extend the
					// already-recorded kind 79 or kind 66.
					case 48:
						if ((0x3ff000000000000L & l) != 0L) {
							if (kind > 79)
								kind = 79;
							jjCheckNAdd(47);
						} else if (curChar == 46)
							jjCheckNAdd(46);
						if ((0x3ff000000000000L & l) != 0L) {
							if (kind > 79)
								kind = 79;
							jjCheckNAddTwoStates(44, 45);
						} else if (curChar == 46)
							jjCheckNAdd(43);
						if ((0x3ff000000000000L & l) != 0L) {
							if (kind > 79)
								kind = 79;
							jjCheckNAddStates(7, 9);
						}
						if ((0x3ff000000000000L & l) != 0L) {
							if (kind > 79)
								kind = 79;
							jjCheckNAddTwoStates(40, 29);
						}
						break;
					// State 49 is entered after a leading '.', so ".5" becomes kind 79 through
					// states 38 and 28.
					case 49:
						if ((0x3ff000000000000L & l) != 0L) {
							if (kind > 79)
								kind = 79;
							jjCheckNAdd(38);
						}
						if ((0x3ff000000000000L & l) != 0L) {
							if (kind > 79)
								kind = 79;
							jjCheckNAddTwoStates(28, 29);
						}
						break;
					// State 50 is entered after the opening '"' matched by the literal chain. It
					// behaves like the body state 25, except that a '"' right away accepts kind 91
					// for an empty span.
					case 50:
						if ((0xfffffffbffffdbffL & l) != 0L)
							jjCheckNAddTwoStates(25, 26);
						else if (curChar == 34 && kind > 91)
							kind = 91;
						break;
					case 52:
						// State 52 both continues a kind 89 name in states 15/16 and, in the
						// 64..127 branch, restarts one through states 18 to 20 of jjnextStates.
						// This lets jjStopStringLiteralDfa_0 return a single state for a broken
						// colon-led literal.
						if ((0x3ff001000000000L & l) != 0L) {
							if (kind > 89)
								kind = 89;
							jjCheckNAddTwoStates(15, 16);
						} else if (curChar == 46)
							jjstateSet[jjnewStateCnt++] = 17;
						break;
					case 53:
						if ((0x3ff001000000000L & l) != 0L) {
							if (kind > 89)
								kind = 89;
							jjCheckNAddTwoStates(15, 16);
						} else if (curChar == 46)
							jjstateSet[jjnewStateCnt++] = 17;
						break;
					default:
						break;
					}
				} while (i != startsAt);
			} else if (curChar < 128) {
				// curChar & 077 keeps the low six bits, so 'x' (120) tests bit 56 of each mask.
				long l = 1L << (curChar & 077);
				do {
					switch (jjstateSet[--i]) {
					case 0:
					case 11:
						if ((0x7fffffe07fffffeL & l) == 0L)
							break;
						if (kind > 86)
							kind = 86;
						jjCheckNAddTwoStates(11, 12);
						break;
					// States 2, 5, 7/8, 20, 23, 25 and 50 accept every character in this range, so
					// body spans only end on the characters tested in the lower branch.
					case 2:
						if (kind > 84)
							kind = 84;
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
						if (kind > 86)
							kind = 86;
						jjCheckNAdd(12);
						break;
					case 14:
						if ((0x7fffffe07fffffeL & l) == 0L)
							break;
						if (kind > 89)
							kind = 89;
						jjCheckNAddStates(18, 20);
						break;
					case 15:
					case 53:
						if ((0x7fffffe87fffffeL & l) == 0L)
							break;
						if (kind > 89)
							kind = 89;
						jjCheckNAddTwoStates(15, 16);
						break;
					case 17:
						if ((0x7fffffe07fffffeL & l) == 0L)
							break;
						if (kind > 89)
							kind = 89;
						jjCheckNAddTwoStates(17, 18);
						break;
					case 18:
						if ((0x7fffffe87fffffeL & l) == 0L)
							break;
						if (kind > 89)
							kind = 89;
						jjCheckNAdd(18);
						break;
					case 20:
						jjCheckNAddTwoStates(20, 21);
						break;
					case 23:
						jjCheckNAddTwoStates(23, 21);
						break;
					case 25:
						jjCheckNAddTwoStates(25, 26);
						break;
					case 29:
					// On the mask's characters, states 29 and 48 add jjnextStates 21..23 (states
					// 30, 31, 33), which are the optional sign and the exponent digits.
					case 48:
						if ((0x2000000020L & l) != 0L)
							jjAddStates(21, 23);
						break;
					case 51:
						if ((0x7fffffe87fffffeL & l) != 0L) {
							if (kind > 86)
								kind = 86;
							jjCheckNAdd(12);
						}
						if ((0x7fffffe07fffffeL & l) != 0L) {
							if (kind > 86)
								kind = 86;
							jjCheckNAddTwoStates(11, 12);
						}
						break;
					case 52:
						if ((0x7fffffe87fffffeL & l) != 0L) {
							if (kind > 89)
								kind = 89;
							jjCheckNAddTwoStates(15, 16);
						}
						if ((0x7fffffe07fffffeL & l) != 0L) {
							if (kind > 89)
								kind = 89;
							jjCheckNAddStates(18, 20);
						}
						break;
					case 50:
						jjCheckNAddTwoStates(25, 26);
						break;
					default:
						break;
					}
				} while (i != startsAt);
			} else {
				// hiByte selects a 256-character block. i1/l1 locate that block's bit in a 4-long
				// vector, and i2/l2 locate the low byte's bit.
				int hiByte = curChar >> 8;
				int i1 = hiByte >> 6;
				long l1 = 1L << (hiByte & 077);
				int i2 = (curChar & 0xff) >> 6;
				long l2 = 1L << (curChar & 077);
				do {
					switch (jjstateSet[--i]) {
					case 0:
						// From state 0, a character of 128 or above accepted by jjCanMove_0 forms
						// a one-character kind 83 match; no successor state is added.
						if (jjCanMove_0(hiByte, i1, i2, l1, l2)) {
							if (kind > 83)
								kind = 83;
						}
						break;
					case 2:
						if (!jjCanMove_1(hiByte, i1, i2, l1, l2))
							break;
						if (kind > 84)
							kind = 84;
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
						if (jjCanMove_1(hiByte, i1, i2, l1, l2))
							jjCheckNAddTwoStates(25, 26);
						break;
					case 50:
						if (jjCanMove_1(hiByte, i1, i2, l1, l2))
							jjCheckNAddTwoStates(25, 26);
						break;
					default:
						break;
					}
				} while (i != startsAt);
			}
			// A kind accepted in this round is the longest match so far, ending at curPos, so it
			// replaces any earlier record.
			if (kind != 0x7fffffff) {
				jjmatchedKind = kind;
				jjmatchedPos = curPos;
				kind = 0x7fffffff;
			}
			++curPos;
			// This flips the two halves. The states just written become the next read range, and
			// the other half becomes the write area. If no successor was written, i equals the new
			// startsAt and the scan ends with curPos characters consumed.
			if ((i = jjnewStateCnt) == (startsAt = 48 - (jjnewStateCnt = startsAt)))
				return curPos;
			// End of input returns like a dead end; whatever was recorded in earlier rounds
			// stands.
			try {
				curChar = input_stream.readChar();
			} catch (java.io.IOException e) {
				return curPos;
			}
		}
	}

	/**
	 * These bit vectors are indexed by i1/i2 in jjCanMove_0 and jjCanMove_1 and tested with l1/l2;
	 * the tables are read only through those two methods.
	 */
	static final long[] jjbitVec0 = { 0x0L, 0x0L, 0x0L, 0x204130100000000L };
	static final long[] jjbitVec1 = { 0xfffffffffffffffeL, 0xffffffffffffffffL, 0xffffffffffffffffL, 0xffffffffffffffffL };
	static final long[] jjbitVec3 = { 0x0L, 0x0L, 0xffffffffffffffffL, 0xffffffffffffffffL };
	/**
	 * jjCheckNAddStates and jjAddStates take inclusive start/end indexes into this table. For
	 * example, (0, 6) adds states 40, 41, 42, 29, 44, 45 and 47.
	 */
	static final int[] jjnextStates = { 40, 41, 42, 29, 44, 45, 47, 41, 42, 29, 6, 7, 9, 31, 33, 34, 35, 36, 14, 15,
			16, 30, 31, 33 };

	/**
	 * The test for state 0 on characters of 128 and above. Only characters whose high byte is 0
	 * can pass, and only those with a bit set in jjbitVec0.
	 */
	private static final boolean jjCanMove_0(int hiByte, int i1, int i2, long l1, long l2)
	{
		switch (hiByte) {
		case 0:
			return ((jjbitVec0[i2] & l2) != 0L);
		default:
			return false;
		}
	}

	/**
	 * Used by every body state that consumes any character, to decide which characters above 127
	 * it accepts. High byte 0 is tested in jjbitVec3 by the low byte; any other high byte is
	 * tested in jjbitVec1 by the high byte alone.
	 */
	private static final boolean jjCanMove_1(int hiByte, int i1, int i2, long l1, long l2)
	{
		switch (hiByte) {
		case 0:
			return ((jjbitVec3[i2] & l2) != 0L);
		default:
			if ((jjbitVec1[i1] & l1) != 0L)
				return true;
			return false;
		}
	}

	/**
	 * Indexed by kind. A non-null entry is used as the token image instead of reading the text
	 * from the stream. Null marks the kinds whose text varies and must come from GetImage, and
	 * entry 0 gives end-of-input tokens an empty image.
	 */
	public static final String[] jjstrLiteralImages = { "", null, null, null, null, "RDF", "XSD", "XS", ":string",
			":boolean", ":integer", ":float", ":double", ":dateTime", ":time", ":date", ":gYearMonth", ":gYear",
			":gMonthDay", ":gDay", ":gMonth", ":hexBinary", ":base64Binary", ":anyURI", ":anyType",
			"EquivalentObjectProperties", // 25
			"AsymmetricObjectProperty", // 26
			"FunctionalObjectProperty",
			"EquivalentDataProperty", 
			"EquivalentObjectPropertyData",
			"DisjointObjectProperties", // 30
			"SymmetricObjectProperty", // 31
			"ObjectComplementOf", // 32
			"InverseObjectPropertyOf", // 33
			"FunctionalDataProperty", // 34
			"FunctionalObjectPropertyData", // 35
			"DisjointDataProperties", // 36
			"DisjointObjectPropertyData", // 37
			"InverseObjectProperties", // 38
			"ObjectMinCardinality", // 39
			"ObjectPropertyDomain", // 40
			"ObjectSomeValuesFrom", // 41
			"SubObjectPropertyOf", // 42
			"ObjectPropertyRange", // 43
			"DataMinCardinality", // 44
			"ObjectPropertyDataMinCardinality", // 45
			"DataPropertyDomain", // 46
			"ObjectPropertyDataDomain", // 47
			"EquivalentClasses", // 48
			"DataSomeValuesFrom", // 49
			"ObjectPropertyDataSomeValuesFrom", // 50
			"SubDataPropertyOf", // 51
			"SubObjectPropertyDataOf", // 52
			"DataPropertyRange", // 53
			"ObjectPropertyDataRange", // 54
			"DisjointClasses", // 55
			"ObjectProperty", // 56
			"ClassAssertion", // 57
			"DataProperty", // 58
			"ObjectPropertyData", // 59
			"SubClassOf", // 60
			"owl:Thing", // 61
			"OWLClass", // 62
			"Declaration", // 63
			"Declaration2", // 64
			"Declaration3", // 65
			"1", // 66
			"Comment", // 67
			"DataPropertyAssertion", // 68
			"ObjectPropertyAssertion", // 69
			"KeyFor", // 70
			"TestRole", // 71
			"CompositionOf", // 72
			"InverseDataPropertyOf", // 73
			"deny", // 74
			"q", // 75
			"ASK", // 76
			"UNION", // 77
			":type", // 78
			null, null, null, null, null, null, null, null, null, null, null, null, null,
			"(", "\"", ")", "-", ":", "xsd:anyType", "EquivalentDataProperties", ",", "{", "}", " rdf", ".", "?", "$",
			"0", "=", "<>", ":-" };
	/**
	 * Only state 0 exists, which is why SwitchTo rejects every other value.
	 */
	public static final String[] lexStateNames = { "DEFAULT", };
	/**
	 * Bit kind & 63 of element kind >> 6 is set for kinds returned to the parser: 0, 5..83, 86 and
	 * 89..109, but none of 80..82, 84, 85, 87 and 88. Kinds 1..4 have their bits clear, so a space
	 * (kind 1) is dropped.
	 */
	static final long[] jjtoToken = {0xffffffffffffffe1L, 0x3ffffe48ffffL };
	/**
	 * The set bits are kinds 1..4 and 84..85.
	 */
	static final long[] jjtoSkip = {0x1eL, 0x300000L };
	/**
	 * Kinds 84 and 85 are not returned as tokens. getNextToken links them onto the next returned
	 * token through specialToken.
	 */
	static final long[] jjtoSpecial = {0x0L, 0x300000L };
	protected JavaCharStream input_stream;

	/**
	 * Per-state mark of the last round in which the state was added to jjstateSet; jjCheckNAdd
	 * compares it with jjround to avoid adding a state twice.
	 */
	private final int[] jjrounds = new int[48];
	/**
	 * Two halves of 48 slots each, one read and one written per NFA round. A state written at most
	 * once per round keeps each half within its 48 slots.
	 */
	private final int[] jjstateSet = new int[96];
	/**
	 * The character most recently read from input_stream; each step of the scan reads or tests it.
	 */
	protected char curChar;

	/**
	 * jjround and jjrounds both start at zero, and the first NFA round moves jjround to 1 before
	 * any comparison, so no stale mark can match.
	 */
	public DCParserTokenManager(JavaCharStream stream)
	{
		
		input_stream = stream;
	}

	public DCParserTokenManager(JavaCharStream stream, int lexState)
	{
		this(stream);
		// SwitchTo throws TokenMgrError for any state other than 0, after the stream has already
		// been stored.
		SwitchTo(lexState);
	}

	/**
	 * Resets the match and NFA state so that the next getNextToken starts fresh on the new stream;
	 * jjmatchedKind is not reset here because getNextToken sets it before each scan.
	 */
	public void ReInit(JavaCharStream stream)
	{
		jjnewStateCnt = 0;
		jjmatchedPos = 0;
		curLexState = defaultLexState;
		input_stream = stream;
		ReInitRounds();
	}

	private void ReInitRounds()
	{
		int i;
		// Marks are set to the minimum int and jjround to one above it. The next increment
		// therefore gives a value no mark holds, and the counter has about four billion rounds
		// before wrapping again.
		jjround = 0x80000001;
		for (i = 48; i-- > 0;)
			jjrounds[i] = 0x80000000;
	}

	public void ReInit(JavaCharStream stream, int lexState)
	{
		ReInit(stream);
		SwitchTo(lexState);
	}

	public void SwitchTo(int lexState)
	{
		// Only 0 is valid, since lexStateNames has one entry. Any other value throws TokenMgrError
		// and leaves curLexState unchanged.
		if (lexState >= 1 || lexState < 0)
			throw new TokenMgrError("Error: Ignoring invalid lexical state : " + lexState + ". State unchanged.", TokenMgrError.INVALID_LEXICAL_STATE);
		else
			curLexState = lexState;
	}

	/**
	 * Builds a token for jjmatchedKind from the stream's current begin and end positions. Callers
	 * must set jjmatchedKind and back the stream up to the match end first, or the image and
	 * positions include unmatched lookahead.
	 */
	protected Token jjFillToken()
	{
		final Token t;
		final String curTokenImage;
		final int beginLine;
		final int endLine;
		final int beginColumn;
		final int endColumn;
		// Fixed literals take their image from the table, so a literal token's image never depends
		// on the stream buffer.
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
	int jjnewStateCnt;
	int jjround;
	int jjmatchedPos;
	int jjmatchedKind;

	/**
	 * Loops until it has a kind in jjtoToken to return or must raise a lexical error. Skipped
	 * kinds restart the loop, and special kinds collected along the way are chained onto the
	 * returned token.
	 */
	public Token getNextToken()
	{
		Token specialToken = null;
		Token matchedToken;
		int curPos = 0;

		EOFLoop: 
		for (;;)
		{   
			try   
			{     
				// BeginToken marks the start of a new token and returns its first character; end
				// of input here means no characters are left.
				curChar = input_stream.BeginToken();
			}     
			catch(java.io.IOException e)
			{       
				// Kind 0 has an empty image in jjstrLiteralImages, so the end-of-input token
				// carries "" and any pending special tokens.
				jjmatchedKind = 0;
				matchedToken = jjFillToken();
				matchedToken.specialToken = specialToken;
				return matchedToken;
			}
			// The loop skips the characters in mask 0x2600L by starting a new token at each. If
			// input ends during the skip, the next iteration reaches the end-of-input path above.
			try { input_stream.backup(0);
				while (curChar <= 13 && (0x2600L & (1L << curChar)) != 0L)
					curChar = input_stream.BeginToken();
			}
			catch (java.io.IOException e1) { continue EOFLoop; }
			// 0x7fffffff means no match. Any method in the literal chain or the NFA may replace it
			// with the longest match found.
			jjmatchedKind = 0x7fffffff;
			jjmatchedPos = 0;
			
			
			curPos = jjMoveStringLiteralDfa0_0();
			if (jjmatchedKind != 0x7fffffff)
			{
				// curPos counts characters consumed and jjmatchedPos is the index of the match's
				// last character. For "ASK(", kind 76 ends at 2 and the scan consumed 4, so
				// backup(1) returns '(' for the next call.
				if (jjmatchedPos + 1 < curPos)
					input_stream.backup(curPos - jjmatchedPos - 1);
				// Token kinds are returned directly with the special tokens seen since the
				// previous return.
				if ((jjtoToken[jjmatchedKind >> 6] & (1L << (jjmatchedKind & 077))) != 0L)
				{
					matchedToken = jjFillToken();
					matchedToken.specialToken = specialToken;
					return matchedToken;
				}
				else
				{
					if ((jjtoSpecial[jjmatchedKind >> 6] & (1L << (jjmatchedKind & 077))) != 0L)
					{
						matchedToken = jjFillToken();
						// The first special token starts the chain. Each later one points back to
						// the previous through specialToken, and the previous points forward
						// through next, so specialToken always holds the latest.
						if (specialToken == null)
							specialToken = matchedToken;
						else
						{
							matchedToken.specialToken = specialToken;
							specialToken = (specialToken.next = matchedToken);
						}
					}
					// Skipped and special kinds both restart the loop at the next token start.
					continue EOFLoop;
				}
			}
			// No kind matched. The position reported is the end of the text consumed so far,
			// adjusted below depending on whether input ended.
			int error_line = input_stream.getEndLine();
			int error_column = input_stream.getEndColumn();
			String error_after = null;
			boolean EOFSeen = false;
			// Reading one character and backing it up only probes for end of input without
			// consuming anything.
			try { input_stream.readChar(); input_stream.backup(1); }
			catch (java.io.IOException e1) {
				EOFSeen = true;
				// At end of input, the error column is moved past the last character, or to column
				// 0 of the next line when that character was '\n' or '\r'.
				error_after = curPos <= 1 ? "" : input_stream.GetImage();
				if (curChar == '\n' || curChar == '\r') {
					error_line++;
					error_column = 0;
				}
				else
					error_column++;
			}
			if (!EOFSeen) {
				// Backing up one more character excludes the offending character from the GetImage
				// text reported with the error.
				input_stream.backup(1);
				error_after = curPos <= 1 ? "" : input_stream.GetImage();
			}
			throw new TokenMgrError(EOFSeen, curLexState, error_line, error_column, error_after, curChar, TokenMgrError.LEXICAL_ERROR);
		}
	}

	/**
	 * Adds state to the write half only if not already added in this round. This keeps each half
	 * within its 48 slots and stops states that add themselves from repeating.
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
	 * Adds jjnextStates[start..end] inclusive without the jjrounds check, so a state added here
	 * can appear twice in a round.
	 */
	private void jjAddStates(int start, int end)
	{
		do {
			jjstateSet[jjnewStateCnt++] = jjnextStates[start];
		} while (start++ != end);
	}
	private void jjCheckNAddTwoStates(int state1, int state2)
	{
		jjCheckNAdd(state1);
		jjCheckNAdd(state2);
	}

	/**
	 * Same inclusive range as jjAddStates, but each state goes through jjCheckNAdd and is added at
	 * most once per round.
	 */
	private void jjCheckNAddStates(int start, int end)
	{
		do {
			jjCheckNAdd(jjnextStates[start]);
		} while (start++ != end);
	}

}
