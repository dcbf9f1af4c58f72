package com.taobao.myshop.util;

import android.app.Application;
import android.util.Log;

import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.log.CustomLogger;

/**
 * jobQueue的配置
 */
public class JobConfigurations {
	/*
	 * IO 密集型任务
	 *
	 * 最大消费者数为 CPU 核心数 * 2 + 1，线程多在等待IO，可多于核心数
	 */
	private static final int MAX_CONSUMER_COUNT_IO = Runtime.getRuntime().availableProcessors() * 2 + 1;

	/*
	 * CPU 密集型任务
	 * 
	 * 最大消费者数为 CPU 核心数 + 1
	 */
	private static final int MAX_CONSUMER_COUNT_CPU = Runtime.getRuntime().availableProcessors() + 1;

	/**
	 * 最小线程数为1
	 */
	private static final int MIN_CONSUMER_COUNT = 1;

	/**
	 * 作业优先级
	 */
	public final static int PRIORITY_LOW = 0;
	public final static int PRIORITY_MID = 500;
	public final static int PRIORITY_HIGH = 1000;

	/**
	 * On a 4-core device this allows 1 to 5 consumers, with a load factor of 3 jobs per consumer
	 * and 60 seconds of idle keep-alive.
	 */
	public static Configuration getCPUIntensiveConfiguration(Application context) {
		return getConfiguration(context, MIN_CONSUMER_COUNT, MAX_CONSUMER_COUNT_CPU, 3, 60);
	}

	/**
	 * On a 4-core device this allows 1 to 9 consumers, with the same load factor and keep-alive as
	 * the CPU configuration.
	 */
	public static Configuration getIOIntensiveConfiguration(Application context) {
		return getConfiguration(context, MIN_CONSUMER_COUNT, MAX_CONSUMER_COUNT_IO, 3, 60);
	}

	/**
	 * 生成JobQueue的配置文件
	 * 
	 * @param context
	 * @param minConsumer
	 *            最小消费者数
	 * @param maxConsumer
	 *            最大消费者数
	 * @param eachJobs
	 * 		每个消费者对应的作业数
	 * @param consumerAliveTime
	 * 		消费者的等待时间，超过等待时间将释放线程
	 * @return 配置
	 */
	private static Configuration getConfiguration(Application context, int minConsumer, int maxConsumer, int eachJobs,
												  int consumerAliveTime) {
		Configuration configuration = new Configuration.Builder(context).customLogger(new
																					 CustomLogger() {

			@Override
			public boolean isDebugEnabled() {
				// Debug output is always enabled, so the job queue's debug messages reach logcat
				// in every build.
				return true;
			}

			@Override
			public void d(String text, Object... args) {
				// String.format throws if the text contains a format specifier without a matching
				// argument.
				Log.d("ShopJobs", String.format(text, args));
			}

			@Override
			public void e(Throwable t, String text, Object... args) {
				Log.e("ShopJobs", String.format(text, args), t);
			}

			@Override
			public void e(String text, Object... args) {
				Log.e("ShopJobs", String.format(text, args));
			}

			@Override
			public void v(String text, Object... args) {
				Log.v("ShopJobs", String.format(text, args));
			}
		}).minConsumerCount(minConsumer)//always keep at least minConsumer consumers alive
				.maxConsumerCount(maxConsumer)//up to maxConsumer consumers at a time
				.loadFactor(eachJobs)//jobs per consumer
				.consumerKeepAlive(consumerAliveTime)//keep alive time in seconds
				.build();
		return configuration;
	}
}
