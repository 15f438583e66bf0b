package com.sylarix.EInsurance.util;

/**
 * 凭据提供者通用基类，作为凭据提供者的抽象父类以便关联相关功能类公用成员及方法
 */
public abstract class AbsCredentialProvider {
	/**
	 * Kept for subclasses to use in encrypt.
	 */
	protected String secretKey;

	public AbsCredentialProvider(String aSecretKey) {
		secretKey = aSecretKey;
	}

	/**
	 * 对数据进行加密
	 * 
	 * @param data
	 *            要加密的数据
	 * @return 加密后的数据
	 */
	protected abstract String encrypt(String data);
}
