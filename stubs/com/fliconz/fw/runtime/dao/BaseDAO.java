package com.fliconz.fw.runtime.dao;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for the framework's BaseDAO: the database access that the services
 * and the other stand-ins share, a JdbcTemplate over the DataSource (bean commonDAO).
 */
public class BaseDAO extends JdbcTemplate {
	public BaseDAO(DataSource dataSource) {
		super(dataSource);
	}
}
