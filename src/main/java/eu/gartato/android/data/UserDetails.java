/*
 * Serializable snapshot of the user's profile, free-session allowance, subscription state and
 * preferences. Every string field starts as the empty string rather than null, so a fresh instance
 * can be read and compared without null checks, and the counters and login flag start at zero or
 * false. Yes/no values such as subscription, special status and password are held as strings
 * exactly as supplied, with no parsing. Only the login state is a real boolean.
 */
package eu.gartato.android.data;

import java.io.Serializable;

public class UserDetails implements Serializable {

    /**
     * An empty string means no user id has been set yet; setters accept any value, including null,
     * which then replaces this default.
     */
    private String idUsers = "";
    private String firstName = "";
    private String lastName = "";
    private String email = "";
    /**
     * freeSessions is a string and freeCount is an int; the class keeps them separately and never
     * derives one from the other.
     */
    private String freeSessions = "";
    private String isSubscribed = "";
    private String gender = "";
    private String birthYear = "";
    private int freeCount = 0;
    /**
     * This is the only boolean field, so its accessors follow the isX/setX form: isLoggedIn() and
     * setLoggedIn().
     */
    private boolean isLoggedIn = false;
    private String isSpecial = "";
    /**
     * Held as a string flag like isSubscribed and isSpecial; nothing here checks its allowed
     * values.
     */
    private String isPassword = "";
    /**
     * Both dates are plain strings; nothing here checks their format or parses them.
     */
    private String dateOfSubscription = "";
    private String expiryDate = "";
    private String subscriptionPlan = "";
    private String transactionId = "";
    private String idPreferredLanguage = "";

    /**
     * isstripe and is14daygiven are string flags like the others, set and read only through their
     * accessors.
     */
    private String isstripe = "";

    private String is14daygiven = "";
    /**
     * Counter that starts at zero; setListenCount overwrites it, and nothing in this class
     * increments it.
     */
    private int listenCount = 0;

    public int getListenCount() {
        return listenCount;
    }

    public void setListenCount(int listenCount) {
        this.listenCount = listenCount;
    }

    public String getIsstripe() {
        return isstripe;
    }

    public void setIsstripe(String isstripe) {
        this.isstripe = isstripe;
    }

    public int getFreeCount() {
        return freeCount;
    }

    public void setFreeCount(int freeCount) {
        this.freeCount = freeCount;
    }

    public boolean isLoggedIn() {
        return isLoggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        isLoggedIn = loggedIn;
    }

    public String getDateOfSubscription() {
        return dateOfSubscription;
    }

    public void setDateOfSubscription(String dateOfSubscription) {
        this.dateOfSubscription = dateOfSubscription;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getSubscriptionPlan() {
        return subscriptionPlan;
    }

    public void setSubscriptionPlan(String subscriptionPlan) {
        this.subscriptionPlan = subscriptionPlan;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getIdUsers() {
        return idUsers;
    }

    public void setIdUsers(String idUsers) {
        this.idUsers = idUsers;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFreeSessions() {
        return freeSessions;
    }

    public void setFreeSessions(String freeSessions) {
        this.freeSessions = freeSessions;
    }

    public String getIsSubscribed() {
        return isSubscribed;
    }

    public void setIsSubscribed(String isSubscribed) {
        this.isSubscribed = isSubscribed;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(String birthYear) {
        this.birthYear = birthYear;
    }

    public String getIsSpecial() {
        return isSpecial;
    }

    public void setIsSpecial(String isSpecial) {
        this.isSpecial = isSpecial;
    }

    public String getIsPassword() {
        return isPassword;
    }

    public void setIsPassword(String isPassword) {
        this.isPassword = isPassword;
    }

    public String getIdPreferredLanguage() {
        return idPreferredLanguage;
    }

    public void setIdPreferredLanguage(String idPreferredLanguage) {
        this.idPreferredLanguage = idPreferredLanguage;
    }

    public String getIs14daygiven() {
        return is14daygiven;
    }

    public void setIs14daygiven(String is14daygiven) {
        this.is14daygiven = is14daygiven;
    }
}
