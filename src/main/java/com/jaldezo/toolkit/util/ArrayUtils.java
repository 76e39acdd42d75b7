/*
 * Static helpers for copying, concatenating and joining arrays. copyOfLength builds on copyRange,
 * and every new array is created with the runtime component type of the source or destination
 * array, so results keep the caller's element type.
 */
package com.jaldezo.toolkit.util;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class ArrayUtils {

	/**复制一个子集
	 * <p>Title: copyRange</p>  
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] copyRange(T[] src, int start, int end) {
		if (src == null) {
			return null;
		}
		int originalLength = src.length;
		if (start > end) {
			throw new IllegalArgumentException();
		}
		if (start < 0 || start > originalLength) {
			throw new ArrayIndexOutOfBoundsException();
		}
		// An end past the array is clipped to its length: length 5, start 3, end 10 gives min(7,
		// 2) = 2, copying indices 3 and 4. A start equal to the length yields an empty array.
		int copyLength = Math.min(end - start, originalLength - start);
		T[] result = (T[]) Array
				.newInstance(src.getClass().getComponentType(), copyLength);
		System.arraycopy(src, start, result, 0, copyLength);
		return result;
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T[] copyListToArray(ArrayList<T> src,T[] dst, int start, int end) {
		if(src==null) return null;
		int originalLength = src.size();
		if (start > end) {
			throw new IllegalArgumentException();
		}
		if (start < 0 || start > originalLength) {
			throw new ArrayIndexOutOfBoundsException();
		}
		// Uses the same clipping as copyRange, measured against the list size.
		int copyLength = Math.min(end - start, originalLength - start);
		T[] result = dst;
		// dst is reused when it is large enough; otherwise a new array of dst's component type and
		// exactly copyLength elements is created.
		if(dst.length<copyLength){
			result = (T[]) Array.newInstance(dst.getClass().getComponentType(),copyLength);
		}
		for (int i = start; i < start+copyLength; i++) {
			result[i-start] = src.get(i);
		}
		// When the array is longer than the copy, the slot right after the copied elements is set
		// to null to mark the end, and later slots keep their old contents. For a dst of length 5
		// with 3 copied, index 3 becomes null.
		if(result.length>copyLength)
			result[copyLength] = null;
		
		return result;
	}

	/**
	 * Returns a copy of {@code original} truncated to at most
	 * {@code newLength} elements.
	 */
	public static <T> T[] copyOfLength(T[] original, int newLength) {
		if (original == null) {
			throw new NullPointerException("original == null");
		} else if (newLength < 0) {
			throw new NegativeArraySizeException(Integer.toString(newLength));
		}
		// A newLength above the array length returns a full copy, not a padded one.
		return copyRange(original, 0, newLength);
	}

	@SuppressWarnings("unchecked")
	public static <T> T[] concat(T[] first, T[]... rest) {
		if (first == null) {
			throw new NullPointerException("first == null");
		}
		int totalLength = first.length;
		if (rest != null) {
			for (T[] array : rest) {
				// Null and empty arrays in rest are skipped in both the sizing loop and the
				// copying loop.
				if (array != null && array.length > 0) {
					totalLength += array.length;
				}
			}
		}
		T[] result = (T[]) Array.newInstance(first.getClass().getComponentType(), totalLength);
		System.arraycopy(first, 0, result, 0, first.length);
		int offset = first.length;
		if (rest != null) {
			for (T[] array : rest) {
				if (array != null && array.length > 0) {
					System.arraycopy(array, 0, result, offset, array.length);
					offset += array.length;
				}
			}
		}
		return result;
	}
	public static boolean isEmptyArray(Object[] array){
		return array==null||array.length==0;
	}
	public static String joinInts(CharSequence token, int[] ints){
		if(ints==null||ints.length<=0) return "";
		StringBuilder sb = new StringBuilder();
		// The flag leaves out the separator before the first element only.
		boolean append=true;
		for(int n:ints){
			if(append){
				append=false;
			}else{
				sb.append(token);
			}
			sb.append(n);
		}
		return sb.toString();
	}
	public static String joinObjects(CharSequence token, Object[] objects){
		if(objects==null||objects.length<=0) return "";
		StringBuilder sb = new StringBuilder();
		boolean append=true;
		for(Object o:objects){
			if(append){
				append=false;
			}else{
				sb.append(token);
			}
			sb.append(String.valueOf(o));
		}
		return sb.toString();
	}
}
