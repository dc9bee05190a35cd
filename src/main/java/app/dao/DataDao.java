/*
 * Adds no members; every behavior comes from BaseDao, which it extends.
 */
package app.dao;

public class DataDao extends BaseDao {

}
