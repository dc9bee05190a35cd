/*
 * Adds no members; every behavior comes from BaseDao, which it extends.
 */
package app.dao;

public class UserDao extends BaseDao {

}
