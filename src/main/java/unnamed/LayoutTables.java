/*
 * Static lookup tables with no methods. The byte tables hold rows of four values, objectTable has
 * rows of ten ints, pointTable rows of two and itemTable rows of five.
 */
package unnamed;

public final class LayoutTables
{
	/**
	 * Eight rows of four values each. As byte elements, every entry must stay between -128 and
	 * 127.
	 */
	public static final byte[][] spriteRects = {
			{   0,   0,  14,  14 },
			{  14,   0,  14,  14 },
			{   0,  14,  14,  14 },
			{  14,  14,  14,  14 },
			{  29,   0,   3,  28 },
			{  33,   0,   3,  28 },
			{  37,  16,  23,   3 },
			{  37,  21,  23,   3 },
	};

	public static final byte[][] hudRects = {
			{   0,   0, 18,14 },
			{  21,   0, 17, 14 },
			{  42,   0,   18, 14 },
			{  64,   0,   18, 14 },
			{  84,   0,   19, 14 },
			{ 105,   0,   19, 14 },
			{ 127,    0,   9, 14 },
	};




	/**
	 * Both arrays are null at class load and are not final, so they can be replaced at run time.
	 */
	public static short[] frameOffsets = null;
	public static short[] frameEntries = null;


	/**
	 * Twelve rows in three groups of four, with the first column ascending within each group.
	 * Columns 5 to 8 follow column 2: 0 gives 2, 4, 92, 102; 1 gives 6, 8, 96, 110; 2 gives 9, 11,
	 * 48, 90; 3 gives 12, 14, 52, 54. The last column holds each of 0 to 11 exactly once.
	 */
	public static int[][] objectTable = new int[][] {
		{ 0x89, 0x3D, 0, 0, 0, 2, 4, 92, 102, 1, },
		{ 0x19F, 0x37, 2, 0, 0, 9, 11, 48, 90, 4, },
		{ 0x25B, 0x42, 3, 0, 0, 12, 14, 52, 54, 7, },
		{ 0x2C2, 0x42, 0, 0, 0, 2, 4, 92, 102, 9, },

		{ 0, 0x96, 1, 0, 0, 6, 8, 96, 110, 0, },
		{ 0x10D, 0x86, 2, 0, 0, 9, 11, 48, 90, 3, },
		{ 0x1F7, 0x98, 1, 0, 0, 6, 8, 96, 110, 6, },
		{ 0x36A, 0x98, 3, 0, 0, 12, 14, 52, 54, 11, },

		{ 0x97, 0xDA, 1, 0, 0, 6, 8, 96, 110, 2, },
		{ 0x183, 0xB9, 2, 0, 0, 9, 11, 48, 90, 5, },
		{ 0x282, 0xCD, 3, 0, 0, 12, 14, 52, 54, 8, },
		{ 0x303, 0xB9, 2, 0, 0, 9, 11, 48, 90, 10, },
	};


	/**
	 * The first row's 0xFFFFFFDD is an int literal equal to -35.
	 */
	public static int[][] pointTable = new int[][] {
		{ 0xFFFFFFDD, 0x15, },
		{ 0xB0, 0x2F, },
		{ 0x19D, 0x16, },
		{ 0x29A, 0x30, },
	};


	/**
	 * Rows are ordered by ascending first column. The third column holds each of 0 to 11 once, and
	 * the fourth column is always 0.
	 */
	public static int[][] itemTable = new int[][] {
		{ 0x4e, 0x61, 0x01, 0x00, 0x02 },
		{ 0xd0, 0x48, 0x06, 0x00, 0x01 },
		{ 0xdb, 0xc1, 0x00, 0x00, 0x01 },
		{ 0x13F, 0x6D, 0x09, 0x00, 0x01 },
		{ 0x1b0, 0xa9, 0x0a, 0x00, 0x01 },
		{ 0x1E0, 0x3B, 0x07, 0x00, 0x01 },
		{ 0x23E, 0x7F, 0x02, 0x00, 0x01 },
		{ 0x291, 0x3D, 0x03, 0x00, 0x01 },
		{ 0x2b9, 0xb3, 0x04, 0x00, 0x01 },
		{ 0x313, 0x3e, 0x08, 0x00, 0x03 },
		{ 0x331, 0x99, 0x0b, 0x00, 0x03 },
		{ 0x39C, 0x59, 0x05, 0x00, 0x03 },

	};

}
