INSERT INTO Config (config_key, config_value) VALUES ('mail', '{"host":"smtp.example.org","port":25}')
