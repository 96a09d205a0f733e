/*
 * Adds nothing to RemoteRepository; it inherits every request method and how replies are sorted.
 */
package com.framework.network.repository;

public class AccountRemoteRepository extends RemoteRepository {
}
