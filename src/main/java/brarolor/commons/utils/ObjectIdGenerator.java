package brarolor.commons.utils;

import java.util.concurrent.atomic.AtomicLong;

public class ObjectIdGenerator {
	private static final AtomicLong sNextGeneratedId = new AtomicLong(System.currentTimeMillis());
	/**
	 * Returns the value before the increment, and CAS retries on contention. After
	 * 0x7FFFFFFFFFFFFFFE, ids restart at 1.
	 */
	public static long generateObjectId() {
		long newValue;
		long result;
		do {
			result = sNextGeneratedId.get();
			// Here we actually limit the max value to 0x7FFFFFFFFFFFFFFE, instead of Long.MAX_VALUE
			newValue = result + 1;
			
			if (newValue > 0x7FFFFFFFFFFFFFFEL) {
				newValue = 0x01;
			}
		} while (!sNextGeneratedId.compareAndSet(result, newValue));
		
		return result;
	}
}
