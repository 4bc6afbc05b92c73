package com.seltedor.lkpaysdk.utils;

import java.math.BigInteger;
import java.security.SecureRandom;

public class NumUtil {
	public static String getRandomStr(int length)
	{
		SecureRandom random = new SecureRandom();
		// The parameter is used as the radix (2 to 36, else base 10), not a length, so 130 random
		// bits give a string of varying length.
		String randNum =  new BigInteger(130, random).toString(length);
		
		return randNum;
	}
}
