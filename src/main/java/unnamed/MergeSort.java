package unnamed;

public final class MergeSort {
	private MergeSort() {
	}

	public static void sort(Object[] r, Ordering c) {
		Object[] b = new Object[r.length];
		mergeSort(r, 0, r.length, c, b);
	}

	// stable top-down merge sort of r[p..q), using b as scratch space
	private static void mergeSort(Object[] r, int p, int q, Ordering c, Object[] b) {
		if (q - p <= 1) {
			return;
		}

		int m = p + (q - p) / 2;
		mergeSort(r, p, m, c, b);
		mergeSort(r, m, q, c, b);
		// the merge is skipped when both halves are already in order
		if (c.compare(r[m - 1], r[m]) > 0) {
			int i = p, j = m, k = 0;
			while (i < m && j < q) {
				if (c.compare(r[i], r[j]) <= 0) {
					b[k++] = r[i++];
				} else {
					b[k++] = r[j++];
				}
			}

			System.arraycopy(r, i, b, k, m - i);
			System.arraycopy(r, j, b, k, q - j);
			System.arraycopy(b, 0, r, p, q - p);
		}
	}
}
