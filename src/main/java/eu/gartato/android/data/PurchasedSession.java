/*
 * Mutable record that links a user to a session, with the purchase date and three integer flags.
 * Identifiers and the date are kept as strings exactly as given. The class is not Serializable,
 * and its fields are package-private, so code in the same package can write them directly.
 */
package eu.gartato.android.data;

public class PurchasedSession {
    String idPurchasedSessions;
    String idUsers;
    String idSession;
    /**
     * Stored as a raw string; nothing here parses it or checks its format.
     */
    String purchaseDate;
    int isFavourite;
    int isPurchased;
    /**
     * Defaults to 1, while isFavourite and isPurchased start at 0 because Java zero-initialises
     * int fields.
     */
    int shouldShowInMySession = 1;

    public int getShouldShowInMySession() {
        return shouldShowInMySession;
    }

    public void setShouldShowInMySession(int shouldShowInMySession) {
        this.shouldShowInMySession = shouldShowInMySession;
    }

    public int getIsPurchased() {
        return isPurchased;
    }

    public void setIsPurchased(int isPurchased) {
        this.isPurchased = isPurchased;
    }

    public int getIsFavourite() {
        return isFavourite;
    }

    public void setIsFavourite(int isFavourite) {
        this.isFavourite = isFavourite;
    }


    public String getIdPurchasedSessions() {
        return idPurchasedSessions;
    }

    public void setIdPurchasedSessions(String idPurchasedSessions) {
        this.idPurchasedSessions = idPurchasedSessions;
    }

    public String getIdSession() {
        return idSession;
    }

    public void setIdSession(String idSession) {
        this.idSession = idSession;
    }

    public String getIdUsers() {
        return idUsers;
    }

    public void setIdUsers(String idUsers) {
        this.idUsers = idUsers;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }
}
