/*
 * Typed answer of the sign-up verification call: the ApiResponse envelope with Data as its
 * payload, which Gson resolves through the generic superclass.
 */
package com.tornevo.core.model;

public class SignUpResponse extends ApiResponse<SignUpResponse.Data> {
    public SignUpResponse() {}

    /**
     * Under the default Gson naming, field names are the JSON keys, so userid must match the
     * server's spelling exactly.
     */
    public static class Data {
        private String token;
        private String userid;
        private String email;
        private String name;
        private String phone;
        private String username;
        private String state;

        public Data() {}

        public String getToken() { return token; }
        public String getUserid() { return userid; }
        public String getEmail() { return email; }
        public String getName() { return name; }
        public String getPhone() { return phone; }
        public String getUsername() { return username; }
        public String getState() { return state; }
    }
}
