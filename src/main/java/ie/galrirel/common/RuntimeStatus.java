package ie.galrirel.common;

/**
 * The state of the Java runtime, for the log.
 */
public class RuntimeStatus
{
	/** Java version, processors and memory (maximum, allocated, free, used) in MB. */
	public static String getStatus()
	{
		Runtime rt = Runtime.getRuntime();
		// Integer division rounds down: 1.9 MB shows as 1MB. Used counts only the allocated heap.
		long mb = 1024L * 1024L;
		long total = rt.totalMemory();
		long free = rt.freeMemory();
		return "Java " + System.getProperty("java.version") + ", processors " + rt.availableProcessors() + ", memory max "
			+ (rt.maxMemory() / mb) + "MB, allocated " + (total / mb) + "MB, free " + (free / mb) + "MB, used " + ((total - free) / mb) + "MB";
	}
}
