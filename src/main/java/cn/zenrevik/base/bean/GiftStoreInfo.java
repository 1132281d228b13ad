/*
 * Compares and hashes store entries only by giftId, so entries differing just in position,
 * quantity or gifInfo count as equal.
 */
package cn.zenrevik.base.bean;

public class GiftStoreInfo {
	public GifInfo gifInfo;
	public int giftId;
	public int position;
	public int quantity;
	
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;

		GiftStoreInfo other = (GiftStoreInfo) o;

		return giftId==other.giftId;
	}

	@Override
	public int hashCode() {
		return giftId;
	}
	
}
