CREATE TABLE IF NOT EXISTS tb_user (
	user_id VARCHAR(50) PRIMARY KEY,
	login_id VARCHAR(100) NOT NULL UNIQUE,
	password VARCHAR(200),
	use_yn CHAR(1) DEFAULT 'Y' NOT NULL,
	auth_fail INT DEFAULT 0 NOT NULL,
	comp_no VARCHAR(50),
	dept_no VARCHAR(50)
);
CREATE TABLE IF NOT EXISTS tb_user_role (
	user_id VARCHAR(50) NOT NULL,
	role_nm VARCHAR(100) NOT NULL
);
CREATE TABLE IF NOT EXISTS tb_user_menu (
	user_id VARCHAR(50) NOT NULL,
	prgm_path VARCHAR(200) NOT NULL,
	sort_no INT DEFAULT 0 NOT NULL
);
CREATE TABLE IF NOT EXISTS tb_user_team (
	user_id VARCHAR(50) NOT NULL,
	team_cd VARCHAR(50) NOT NULL,
	team_nm VARCHAR(200)
);
CREATE TABLE IF NOT EXISTS tb_code (
	code_group VARCHAR(50) NOT NULL,
	code_lang VARCHAR(10) NOT NULL,
	code VARCHAR(50) NOT NULL,
	code_nm VARCHAR(200),
	PRIMARY KEY (code_group, code_lang, code)
);
