/*
 * Mutable user profile holder with a getter and a setter for each field; unlike the read-only
 * models, it can be built and filled in code.
 */
package com.tornevo.core.model;

public class UserDetailModel {
    private String email;
    private String userId;
    private String phone;
    private String username;
    private String name;

    public UserDetailModel() {}

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
