/*
 * Payment channels, each carrying a fixed integer code that getValue returns and getType maps
 * back.
 */
package net.renroria.mobile.android.inappbilling;

public enum  PaymentType {
    PLAY_STORE(0),
    APP_STORE(1),
    AMAZON_STORE(2);
	
	private int index = 0;

    PaymentType(int index){
       this.index = index;
    }
	
	public int getValue(){
		return this.index;
	}
	
	public static PaymentType getType(int value) {
		switch(value){
		    case 0:
		        return PLAY_STORE;
		    case 1:
			    return APP_STORE;
			case 2:
			    return AMAZON_STORE;
			// Unknown codes fall back to PLAY_STORE, so getType(7) returns PLAY_STORE.
			default:
				return PLAY_STORE;	
		}
	}
}
