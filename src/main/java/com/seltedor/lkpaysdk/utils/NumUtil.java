package com.seltedor.lkpaysdk.utils;

import java.math.BigInteger;
import java.security.SecureRandom;

public class NumUtil {
	public static String getRandomStr(int length)
	{
		SecureRandom random = new SecureRandom();
		// Five random bits per base-32 digit; the bit set above them gives a leading 1 that is cut
		// off, so leading zeros stay and the string has exactly length digits.
		String randNum =  new BigInteger(length * 5, random).setBit(length * 5).toString(32).substring(1);
		
		return randNum;
	}
}
