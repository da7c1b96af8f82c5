/*
 * Rebuilds a string from a numeric index by reading three table arrays in turn: start and end
 * positions, then a per-position reference, then the character itself.
 */
package io.text;

public class StringDecoder {

	private static final String[] charTable = {
			""
			 };

	private static final String[] indexTable = {
			""
			 };

	private static final String[] offsetTable = {
			""
			 };
	
	// Each entry of offsetTable holds a 32-bit start position as two chars (low, high);
	// the next entry's start marks the end. Positions point into indexTable, whose
	// entries in turn select a char from charTable.
	public static String decode(int index) {
		
		// Each offsetTable string holds 4096 entries of two chars, so index 5000 reads block 1,
		// entry 904, at chars 1808 and 1809.
		int offsetBlock = index / 4096;
		int offsetIndex = index % 4096;

		// The end position is the start of entry index+1, which may lie in the next block.
		index++;
		
		int nextOffsetBlock = (index) / 4096;
		int nextOffsetIndex = (index) % 4096;
		
		String offsetString = offsetTable[offsetBlock];
		String nextOffsetString = offsetTable[nextOffsetBlock];
		
		int refStartIndexA = (int)(
				        ((int)offsetString.charAt(offsetIndex*2))&0xFFFF);
		int refStartIndexB = (int)(
				    ((int)offsetString.charAt(offsetIndex*2 + 1))&0xFFFF);
		int refStartIndex = refStartIndexA | (refStartIndexB << 16);
		
		int refEndIndexA = (int)(
				        ((int)nextOffsetString.charAt(nextOffsetIndex*2))&0xFFFF);
		int refEndIndexB = (int)(
				    ((int)nextOffsetString.charAt(nextOffsetIndex*2 + 1)));
		int refEndIndex = refEndIndexA | (refEndIndexB << 16);
		
		// Equal start and end positions give an empty string.
		int refCharLength = refEndIndex - refStartIndex;
		
		char[] charArray = new char[refCharLength];
		
		for(int i = 0; i < refCharLength; i++) {
			int currentIndex = i + refStartIndex;
			
			// Each indexTable string holds 8192 positions, so position 9000 reads block 1, char
			// 808.
			int refCharIndexBlock = currentIndex / 8192;
			int refCharIndexIndex = currentIndex % 8192;
			
			int currentCharRefA = (int)(
					        ((int)indexTable[refCharIndexBlock]
					        .charAt(refCharIndexIndex))&0xFFFF);
			
			// Each reference packs a charTable block (value / 8192) and an offset within it (value
			// % 8192).
			int refCharTableIndex = currentCharRefA / 8192;
			int refCharTableOffset = currentCharRefA % 8192;
			
			char currentChar = charTable[refCharTableIndex]
					           .charAt(refCharTableOffset);
			
			charArray[i] = currentChar;
		}
		
		return new String(charArray);
	}

}
