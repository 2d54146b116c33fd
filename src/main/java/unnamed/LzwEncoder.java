/*
 * Compresses a byte array with variable-width LZW and writes the codes, packed low bit first, as
 * sub-blocks that each start with their byte count. encode emits a clear code, then one code for
 * each longest known prefix, and ends with an end code. When 4096 entries are used, it resets the
 * dictionary and emits another clear code. The hash tables and block buffer live on the instance,
 * so one encoder serves one encode at a time, and releaseEncoder leaves it unusable.
 */
package unnamed;

import java.io.DataOutput;
import java.io.IOException;

// LZW compressor writing data sub-blocks of up to 254 bytes
public final class LzwEncoder {

	private int[] hasharr, codetab;
	private byte[] buf;

	private DataOutput os;

	public LzwEncoder(DataOutput stream) {
		os = stream;
		hasharr = new int[5003];
		codetab = new int[5003];
		buf = new byte[256];
	}

	/**
	 * init_bits is the starting code width: 9 gives clear code 256, end code 257 and first free
	 * code 258. uc must hold at least one byte, because uc[0] is read unconditionally.
	 */
	public final void encode(byte[] uc, int init_bits) throws IOException {
		int a_count = 0;
		int n_bits = init_bits;
		int maxcode = (1 << n_bits) - 1;

		int ClearCode = 1 << (init_bits - 1);
		int EOFCode = ClearCode + 1;
		int free_ent = ClearCode + 2;

		int hsize_reg = 5003;

		// Clear hash table
		for (int h = hsize_reg; --h >= 0;) hasharr[h] = -1;

		// First code
		int cur_accum = ClearCode;
		int cur_bits = n_bits;

		int i = 0;
		int ent = (uc[i++] & 0xff);

		int intsize = uc.length;
		while (i < intsize) {
			int c = (uc[i++] & 0xff);
			// fcode packs the pair (prefix code, next byte) into one key. hxor stays below 4096,
			// inside the 5003-slot table: c=65 with ent=16 gives 1040^16=1024.
			int fcode = (c << 12) + ent;
			// Xor hashing
			int hxor = (c << 4) ^ ent;
			if (hasharr[hxor] == fcode) {
				ent = codetab[hxor];
				continue;
			}
			if (hasharr[hxor] != -1) {
				// secondary probe
				int disp = hsize_reg - hxor;
				if (hxor == 0) disp = 1;
				do {
					if ((hxor -= disp) < 0) hxor += hsize_reg;
				} while (hasharr[hxor] != fcode && hasharr[hxor] != -1);
				if (hasharr[hxor] == fcode) {
					ent = codetab[hxor];
					continue;
				}
			}

			// emit the current code
			cur_accum |= ent << cur_bits;
			cur_bits += n_bits;
			for (; cur_bits >= 8; cur_bits -= 8) {
				buf[a_count++] = (byte) cur_accum;
				// A sub-block is flushed as soon as it reaches 254 bytes.
				if (a_count >= 254) {
					os.write(a_count);
					os.write(buf, 0, a_count);
					a_count = 0;
				}
				cur_accum >>= 8;
			}

			// The width grows once the next free code no longer fits. At 12 bits maxcode is pinned
			// to 4096, so the width stops there.
			if (free_ent > maxcode) {
				if (++n_bits == 12) maxcode = 4096;
				else maxcode = (1 << n_bits) - 1;
			}

			ent = c;
			if (free_ent < 4096) {
				codetab[hxor] = free_ent++; // code -> hashtable
				hasharr[hxor] = fcode;
			} else {
				// table full: reset and emit a clear code
				for (int h = hsize_reg; --h >= 0;) hasharr[h] = -1;
				free_ent = ClearCode + 2;
				cur_accum |= ClearCode << cur_bits;
				cur_bits += n_bits;
				for (; cur_bits >= 8; cur_bits -= 8) {
					buf[a_count++] = (byte) cur_accum;
					if (a_count >= 254) {
						os.write(a_count);
						os.write(buf, 0, a_count);
						a_count = 0;
					}
					cur_accum >>= 8;
				}
				n_bits = init_bits;
				maxcode = (1 << n_bits) - 1;
			}
		}

		// last code
		cur_accum |= ent << cur_bits;
		for (cur_bits += n_bits; cur_bits >= 8; cur_bits -= 8) {
			buf[a_count++] = (byte) cur_accum;
			if (a_count >= 254) {
				os.write(a_count);
				os.write(buf, 0, a_count);
				a_count = 0;
			}
			cur_accum >>= 8;
		}
		// The end code uses the width the table reaches after the last code's entry, by the same
		// growth rule as in the loop.
		if (free_ent > maxcode) n_bits++;

		// end code
		cur_accum |= EOFCode << cur_bits;
		for (cur_bits += n_bits; cur_bits >= 8; cur_bits -= 8) {
			buf[a_count++] = (byte) cur_accum;
			if (a_count >= 254) {
				os.write(a_count);
				os.write(buf, 0, a_count);
				a_count = 0;
			}
			cur_accum >>= 8;
		}

		// remaining bits
		for (; cur_bits > 0; cur_bits -= 8) {
			buf[a_count++] = (byte) cur_accum;
			if (a_count >= 254) {
				os.write(a_count);
				os.write(buf, 0, a_count);
				a_count = 0;
			}
			cur_accum >>= 8;
		}

		if (a_count > 0) {
			os.write(a_count);
			os.write(buf, 0, a_count);
		}
	}

	private void clearTables() {
		codetab = null;
		hasharr = null;
		buf = null;
	}

	public static void releaseEncoder(LzwEncoder x) {
		x.clearTables();
	}

}
